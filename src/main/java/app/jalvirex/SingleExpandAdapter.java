package app.jalvirex;

import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An expandable list adapter whose list keeps one group open: opening a group
 * closes the one open before.
 */
public abstract class SingleExpandAdapter extends BaseExpandableListAdapter {

    private int expandedGroup = -1;

    public SingleExpandAdapter(final ExpandableListView list) {
        list.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                if (expandedGroup != -1 && expandedGroup != groupPosition) {
                    list.collapseGroup(expandedGroup);
                }
                expandedGroup = groupPosition;
            }
        });
    }
}
