package tabs;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fenlerel.oxfordtranslator.activity.TabActivity;
import com.fenlerel.oxfordtranslator.tabs.TabView;

import app.home.SearchResultsFragment;
import app.ui.FavoritesFragment;

import app.ui.TranslationFragment2;
import navigation.TabChangeListener;
import navigation.TabType;

/** Shows the screen of the tab picked on the tab bar. */
public class TabController implements TabChangeListener {

    public static class Tabs {
        public int getHomeTab() {
            return TabType.Text.ordinal();
        }

        public int getSearchTab() {
            return TabType.Dictionary.ordinal();
        }
    }

    private final Tabs tabs = new Tabs();
    private final TabActivity activity;
    private final TabView tabView;
    private final Navigator navigator;
    private TabType currentTab = TabType.Text;

    public TabController(TabActivity activity, TabView tabView, Navigator navigator) {
        this.activity = activity;
        this.tabView = tabView;
        this.navigator = navigator;
        tabView.setOnTabChangeListener(this);
    }

    public int getCurrentTab() {
        return currentTab.ordinal();
    }

    public Tabs getTabs() {
        return tabs;
    }

    @Override
    public void onTabChanged(TabType tab) {
        showTab(tab);
    }

    public void showTab(TabType tab) {
        if (tab == TabType.Camera) {
            activity.openCamera();
            tabView.setSelectedTab(currentTab);
            return;
        }
        tabView.setSelectedTab(tab);
        navigator.onTabShown(tab);
        if (tab == currentTab && activity.getCurrentTabFragment() != null)
            return;
        currentTab = tab;
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        activity.replaceFragment(transaction, createScreen(tab), tab.name());
        transaction.commit();
        activity.executePendingSafe();
    }

    /** The screen of each tab; a tab whose screen is not in the build yet shows none. */
    private static Fragment createScreen(TabType tab) {
        switch (tab) {
            case Text:
                return TranslationFragment2.newInstance();
            case Favourites:
                return new FavoritesFragment();
            case Dictionary:
                return SearchResultsFragment.newInstance("", 64);
            default:
                return null;
        }
    }
}
