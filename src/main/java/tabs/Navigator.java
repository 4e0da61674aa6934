package tabs;

import java.util.ArrayDeque;

import navigation.TabType;

/** The tabs in the order they were last shown: the back key returns to the one shown before. */
public class Navigator {
    private final ArrayDeque<TabType> shown = new ArrayDeque<>();

    public void onTabShown(TabType tab) {
        shown.remove(tab);
        shown.push(tab);
    }

    /** @return the tab to go back to, null when the current tab is the only one left */
    public TabType back() {
        if (shown.size() < 2)
            return null;
        shown.pop();
        return shown.peek();
    }
}
