/*
 * Builds the navigation drawer and its toggle on the activity's toolbar, fills the menu list from
 * a DrawerAdapter, and routes item taps to activity actions, logging an analytics event for each.
 * Highlighting runs the other way: the current fragment, plus which header panel is visible on the
 * home card, maps back to a menu id that the adapter marks as selected. The constructor calls
 * setupDrawer because every other method uses the views and adapter it creates.
 */
package app.navigation;

import android.content.res.Configuration;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics3.Analytics;
import app.home.ArticleFragment;
import app.home.SearchResultsFragment;
import app.jalvirex.DrawerAdapter;
import app.lang.ShareHelper;
import app.nav.ToolbarController;
import app.res.main.IdsMain;
import app.res.main.ResourceIdBlock;
import app.res.main.ResourceIdTable;
import app.ui.AboutFragment;
import app.ui.FavoritesFragment;
import app.ui.HomeCardFragment;
import app.ui.TranslationFragment2;
import com.fenlerel.oxfordtranslator.activity.MainActivity;
import app.device.SoftKeyboardListener;
import theme.ThemeUtils;

public class NavigationDrawerController implements DrawerAdapter.OnDrawerItemSelectedListener {
    protected DrawerLayout drawerLayout;
    protected ActionBarDrawerToggle drawerToggle;
    private RecyclerView menuList;
    private DrawerAdapter menuAdapter;
    private MainActivity activity;
    private ToolbarController headerHolder;

    public NavigationDrawerController(MainActivity activity, ToolbarController controller) {
        this.activity = activity;
        this.headerHolder = controller;
        setupDrawer();
    }

    /**
     * Does nothing without an adapter or when the screen has no menu id (-1). Otherwise it selects
     * the first position whose id equals itemId.
     */
    private void checkMenuItem(int itemId) {
        if (menuAdapter == null || itemId == -1) return;

        for (int i = 0; i < menuAdapter.getEntryCount(); ++i) {
            if (menuAdapter.getEntryIdAt(i) == itemId) {
                menuAdapter.setSelectedPosition(i);
                break;
            }
        }
    }

    private void setupDrawer() {

        drawerLayout = (DrawerLayout) activity.findViewById(ResourceIdTable.drawer_layout);
        menuList = (RecyclerView) activity.findViewById(ResourceIdTable.drawer_list);
        // Opening or even sliding the drawer hides the soft keyboard. Opening also resyncs the
        // highlighted item with the visible screen.
        drawerToggle = new ActionBarDrawerToggle(activity, drawerLayout, headerHolder.getMainToolbar(), ResourceIdBlock.drawer_open, ResourceIdBlock.drawer_close) {
            @Override
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
                SoftKeyboardListener.hideKeyboardFromActivity(NavigationDrawerController.this.activity);
                updateMenuSelection();
            }

            @Override
            public void onDrawerSlide(View drawerView, float offset) {
                super.onDrawerSlide(drawerView, offset);
                SoftKeyboardListener.hideKeyboardFromActivity(NavigationDrawerController.this.activity);
            }
        };

        drawerToggle.setDrawerIndicatorEnabled(true);
        drawerToggle.setHomeAsUpIndicator(IdsMain.ic_drawer_menu);
        // The toggle must be the drawer's listener for its indicator and the overridden callbacks
        // above to fire.
        drawerLayout.setDrawerListener(drawerToggle);
        drawerLayout.setStatusBarBackgroundColor(ThemeUtils.getStatusBarColor(activity));
        // Without the list view no adapter is created, and getMenu returns null.
        if (menuList != null) {
            menuList.setLayoutManager(new LinearLayoutManager(activity));
            menuAdapter = new DrawerAdapter(activity, this);
            menuList.setAdapter(menuAdapter);
        }
    }

    /**
     * Compares the id with each adapter position in turn, runs the matching activity action and
     * picks that action's event name. The home and profile branches log at the bottom, the rest
     * log inside the else block. An unknown id only closes the drawer.
     */
    @Override
    public void onDrawerItemSelected(int id) {
        MainActivity activity;
        String str;
        if (id == getMenu().getProfilePosition()) {
            this.activity.requestPremium("Drawer_Menu");
            activity = this.activity;
            str = "Nav_Go_Premium";
        } else {
            if (id != getMenu().getHomePosition()) {
                if (id == getMenu().getDownloadsPosition()) {
                    this.activity.openDictionaryScreen();
                    activity = this.activity;
                    str = "Nav_Dictionary";
                } else if (id == getMenu().getWordOfDayPosition()) {
                    this.activity.openBookmarksScreen();
                    activity = this.activity;
                    str = "Nav_Favorites";
                } else if (id == getMenu().getHelpPosition()) {
                    this.activity.showHomeScreen();
                    activity = this.activity;
                    str = "Nav_Recent";
                } else if (id == getMenu().getAboutPosition()) {
                    ShareHelper.shareApp(this.activity);
                    activity = this.activity;
                    str = "Nav_Invite";
                } else if (id == getMenu().getRatePosition()) {
                    this.activity.checkRateDialog();
                    activity = this.activity;
                    str = "Settings_Rate";
                } else if (id == getMenu().getFeedbackPosition()) {
                    this.activity.openSettings(false);
                    activity = this.activity;
                    str = "Nav_Settings";
                } else if (id == getMenu().getSharePosition()) {
                    this.activity.openHistoryScreen();
                    activity = this.activity;
                    str = "Nav_About";
                } else if (id == getMenu().getLogoutPosition()) {
                    this.activity.shareApp();
                    activity = this.activity;
                    str = "Nav_Help";
                } else {
                    closeDrawer();
                    return;
                }
                Analytics.logEvent(activity, str);
                closeDrawer();
                return;
            }
            this.activity.initOnLaunch();
            activity = this.activity;
            str = "Nav_Home";
        }

        Analytics.logEvent(activity, str);
        closeDrawer();
    }

    public void closeDrawer() {
        drawerLayout.closeDrawers();
    }

    public DrawerAdapter getMenu() {
        return menuAdapter;
    }

    /**
     * On the home card, a visible primary panel wins over a visible secondary one. Any fragment
     * not listed gives -1, which checkMenuItem treats as no selection.
     */
    public int getCurrentMenuId() {
        Fragment fragment = this.activity.getCurrentFragment();
        if (fragment instanceof HomeCardFragment) {
            if (this.headerHolder.getPrimaryPanel().getVisibility() == View.VISIBLE)
                return this.menuAdapter.getHelpPosition();
            else if (this.headerHolder.getSecondaryPanel().getVisibility() == View.VISIBLE)
                return this.menuAdapter.getWordOfDayPosition();
            else
                return this.menuAdapter.getHomePosition();

        } else if ((fragment instanceof SearchResultsFragment) || (fragment instanceof TranslationFragment2)
                || (fragment instanceof ArticleFragment)) {
            return this.menuAdapter.getDownloadsPosition();

        } else if (fragment instanceof FavoritesFragment) {
            return this.menuAdapter.getWordOfDayPosition();

        } else if (fragment instanceof AboutFragment) {
            return this.menuAdapter.getSharePosition();
        }

        return -1;
    }

    public boolean isDrawerOpen(int gravity) {
        return drawerLayout.isDrawerOpen(gravity);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        drawerToggle.onConfigurationChanged(newConfig);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return drawerToggle.onOptionsItemSelected(item);
    }

    /**
     * Installs a fresh adapter. If setAdapter throws IllegalStateException, the failure is logged
     * as an event and the selection update still runs.
     */
    public void refresh() {
        menuAdapter = new DrawerAdapter(this.activity, this);
        try {
            menuList.setAdapter(menuAdapter);
        } catch (IllegalStateException e) {
            Analytics.logEvent(this.activity, "Crash_Refresh_Drawer");
        }
        updateMenuSelection();
    }

    /**
     * Aligns the toggle's indicator with whether the drawer is currently open.
     */
    public void syncDrawerState() {
        drawerToggle.syncState();
    }

    public void updateMenuSelection() {
        checkMenuItem(this.getCurrentMenuId());
    }

}
