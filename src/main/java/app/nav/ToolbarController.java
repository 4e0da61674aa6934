/*
 * Keeps the activity's top bar in step with whichever fragment is on screen. The constructor looks
 * up every toolbar, panel and button once, registers this object as their single click listener
 * and creates the SearchHandler that owns the search field's state. updateForFragment hides
 * everything through hideAllPanels, then shows one panel set and makes the matching Toolbar the
 * support action bar. onClick tells the clicked view apart by identity and either goes back, opens
 * a confirm dialog or acts on the current fragment. The activity's layout must already be set
 * before construction, because a missing container makes the chained findViewById calls throw
 * NullPointerException.
 */
package app.nav;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.fenlerel.msdict.camera.LivePreviewActivity;
import com.fenlerel.oxfordtranslator.activity.MainActivity;
import com.fenlerel.oxfordtranslator.views.search.SearchView;

import analytics3.Analytics;
import app.home.ArticleFragment;
import app.home.HistoryStore;
import app.home.SearchResultsFragment;
import app.navigation.SearchHandler;
import app.res.main.R;
import app.tree.BookmarkManager;
import app.ui.AboutFragment;
import app.ui.FavoritesFragment;
import app.ui.HomeCardFragment;
import app.ui.TranslationFragment2;
import app.peldania.ArticleDayFragment;
import app.peldania.WordOfDayFragment;

public class ToolbarController implements View.OnClickListener {

    private MainActivity activity;

    /**
     * Four toolbars, of which the show methods make one at a time the activity's support action
     * bar: main for search screens, header, recent and secondary for favorites.
     */
    private Toolbar mainToolbar, headerToolbar, recentToolbar, secondaryToolbar;

    private FrameLayout headerContainer;
    private ImageView headerIcon;

    private LinearLayout searchPanel;
    private TextView titleText, subtitleText;

    /**
     * The same view is handed to SearchHandler in the constructor, so both objects act on one
     * search field.
     */
    protected SearchView searchView;
    private FrameLayout primaryPanel;
    private ImageView primaryIcon;
    private ImageButton primaryButton;

    private FrameLayout secondaryPanel;
    private ImageView secondaryIcon;
    private TextView secondaryText;
    private ImageButton secondaryPositiveButton;
    private ImageButton secondaryNegativeButton;

    private FrameLayout tertiaryPanel;
    private ImageView tertiaryIcon;
    private TextView tertiaryText;
    private LinearLayout listPanel;

    private RelativeLayout leftButtonLayout, rightButtonLayout;

    private SearchHandler presenter;

    /**
     * Child lookups are scoped to each panel because several panels reuse the ids leftIcon and
     * rightDeleteButton, and activity.findViewById would return only the first match in the whole
     * layout.
     */
    public ToolbarController(MainActivity activity) {
        this.activity = activity;

        headerContainer = activity.findViewById(R.id.headerLinearLayout);
        headerIcon = headerContainer.findViewById(R.id.leftIcon);
        searchPanel = activity.findViewById(R.id.searchTitleContainer);
        titleText = searchPanel.findViewById(R.id.titleText);
        subtitleText = searchPanel.findViewById(R.id.subTitleText);
        searchView = activity.findViewById(R.id.searchView);
        primaryPanel = activity.findViewById(R.id.primaryPanel);
        primaryIcon = primaryPanel.findViewById(R.id.leftIcon);
        primaryButton = primaryPanel.findViewById(R.id.rightDeleteButton);

        secondaryPanel = activity.findViewById(R.id.secondaryPanel);
        secondaryIcon = secondaryPanel.findViewById(R.id.leftIcon);
        secondaryText = secondaryPanel.findViewById(R.id.textCenter);
        secondaryPositiveButton = secondaryPanel.findViewById(R.id.rightDeleteButton);
        secondaryNegativeButton = secondaryPanel.findViewById(R.id.rightMoveButton);
        tertiaryPanel = activity.findViewById(R.id.tertiaryPanel);
        tertiaryIcon = tertiaryPanel.findViewById(R.id.leftIcon);
        tertiaryText = tertiaryPanel.findViewById(R.id.tertiaryText);

        listPanel = activity.findViewById(R.id.defaultTitleContainer);

        mainToolbar = activity.findViewById(R.id.mainToolBar);
        headerToolbar = activity.findViewById(R.id.headerToolbar);
        recentToolbar = activity.findViewById(R.id.recentToolbar);
        secondaryToolbar = activity.findViewById(R.id.secondaryToolbar);

        leftButtonLayout = activity.findViewById(R.id.leftButtonLayout);
        rightButtonLayout = activity.findViewById(R.id.rightButtonLayout);

        // Has to come after searchView is assigned, since getToolbarSearchView returns that field;
        // if it ran earlier, the handler would receive null.
        presenter = new SearchHandler(activity, getToolbarSearchView());

        // Every clickable view shares this one listener, and onClick separates them by reference
        // comparison, so a newly added button must get its own branch there.
        primaryIcon.setOnClickListener(this);
        primaryButton.setOnClickListener(this);
        secondaryIcon.setOnClickListener(this);
        headerIcon.setOnClickListener(this);
        secondaryPositiveButton.setOnClickListener(this);
        secondaryNegativeButton.setOnClickListener(this);
        tertiaryIcon.setOnClickListener(this);
        leftButtonLayout.setOnClickListener(this);
        rightButtonLayout.setOnClickListener(this);

        // Only these two panels start hidden; the rest keep their layout visibility until the
        // first updateForFragment call.
        primaryPanel.setVisibility(View.GONE);
        secondaryPanel.setVisibility(View.GONE);

        activity.setSupportActionBar(mainToolbar);
        // The built-in title is switched off because titles are shown in titleText and
        // subtitleText, while the home/up arrow stays enabled.
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);

    }


    /**
     * Clears only the main toolbar's menu, not the menus of the other three toolbars.
     */
    public void clearMenu() {
        if (mainToolbar != null) {
            mainToolbar.getMenu().clear();
        }
    }

    public FrameLayout getSecondaryPanel() {
        return secondaryPanel;
    }

    public FrameLayout getPrimaryPanel() {
        return primaryPanel;
    }

    public SearchView getToolbarSearchView() {
        return searchView;
    }


    public SearchHandler getSearchHandler() {
        return presenter;
    }

    public Toolbar getMainToolbar() {
        return mainToolbar;
    }

    @Override
    public void onClick(View v) {
        // The left icons of the panels act as back buttons and fall through to onBackPressed()
        if (v != primaryIcon) {
            if (v != primaryButton) {
                if (v != secondaryIcon && v != tertiaryIcon) {
                    if (v != headerIcon) {
                        if (v != secondaryPositiveButton) {
                            if (v != secondaryNegativeButton) {
                                if (v == leftButtonLayout) {
                                    Intent intent = new Intent(activity, LivePreviewActivity.class);
                                    // The result comes back to the activity's onActivityResult
                                    // under request code 9003, so that code must agree with the
                                    // one the activity checks.
                                    activity.startActivityForResult(intent, 9003);
                                } else if (v == rightButtonLayout) {
                                    activity.showSearchScreen();
                                }
                            } else {
                                Fragment fragment = activity.getCurrentFragment();
                                if (fragment instanceof FavoritesFragment) {
                                    FavoritesFragment favoritesFragment = (FavoritesFragment) fragment;
                                    favoritesFragment.showMoveDialog();
                                }
                            }
                        } else {
                            showClearFavoritesDialog();
                        }
                        return;
                    }
                    activity.hideKeyboard();
                }
            } else {
                showClearRecentDialog();
                return;
            }
        }

        activity.onBackPressed();
    }

    public void updateSearchFor(Fragment fragment) {
        presenter.updateSearchVisibility(fragment);
    }

    /**
     * A TranslationFragment2 gets one line, titleText showing the vocabulary title with the
     * subtitle hidden. Every other fragment, null included, gets two lines: the all-text title
     * over a dictionaries subtitle.
     */
    public void updateTitles(Fragment fragment) {
        TextView text;
        int titleRes;
        if (fragment instanceof TranslationFragment2) {
            subtitleText.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            text = titleText;
            titleRes = R.string.STR_VOCABULARY_TITLE;
        } else {
            titleText.setVisibility(View.VISIBLE);
            subtitleText.setVisibility(View.VISIBLE);
            titleText.setText(R.string.STR_ALL_TEXT);
            text = subtitleText;
            titleRes = R.string.STR_DICTIONARIES;
        }

        text.setText(titleRes);
    }

    /**
     * The first matching instanceof wins, so the order of these checks decides which panel a
     * fragment gets. The first check uses the fully qualified app.ui.WordOfDayFragment, which is a
     * separate class from the imported app.peldania.WordOfDayFragment tested later. Unmatched
     * fragments, and ArticleDayFragment instances, leave the panels as they were, but
     * setupSearchView still runs for every fragment.
     */
    public void updateForFragment(Fragment fragment) {
        if (fragment instanceof app.ui.WordOfDayFragment) {
            showHomeSearch();
        } else if (fragment instanceof SearchResultsFragment) {
            showSearchResultsPanel();
        } else if (fragment instanceof FavoritesFragment) {
            showFavoritesPanel();
        } else if (fragment instanceof HomeCardFragment) {
            showRecentPanel();
        } else if (fragment instanceof TranslationFragment2) {
            showTranslationSearch();
        } else if (fragment instanceof AboutFragment) {
            showAboutPanel();
        } else if (fragment instanceof WordOfDayFragment) {
            showHeaderPanel();
        } else if (fragment instanceof ArticleFragment && !(fragment instanceof ArticleDayFragment)) {
            showArticleSearch();
        }

        presenter.setupSearchView();
    }

    public void storeSearchText() {
        presenter.saveSearchText();
    }


    public void reloadSearchText() {
        presenter.restoreSearchText();

    }

    public void refreshLanguage() {
        presenter.applyLanguage();
    }

    public void refreshSearchView() {
        presenter.setupSearchView();
    }

//    ################### Private functions  ########################

    private void showClearFavoritesDialog() {
        // Cancelable, so the back key or a tap outside dismisses the dialog without deleting
        // anything, just as the negative button with its null listener does.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.STR_DELETE_FAVOURITES);
        builder.setMessage(R.string.STR_AREYOUSURE_DELETE);
        builder.setCancelable(true);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // -1 is DialogInterface.BUTTON_POSITIVE. Bookmarks are cleared even if the
                // favorites screen is not current, and only its list is refreshed and re-attached.
                if (which == -1) {
                    BookmarkManager.clearAll(activity);
                    Fragment fragment = activity.getCurrentFragment();
                    if (fragment instanceof FavoritesFragment) {
                        FavoritesFragment favoritesFragment = (FavoritesFragment) fragment;
                        favoritesFragment.refreshBookmarks();
                        favoritesFragment.attachListener();
                    }
                    Analytics.logEvent(activity, "Favorites_Clear_All");
                }

            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.create().show();
    }

    private void showClearRecentDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.STR_DELETE_FAVOURITES);
        builder.setMessage(R.string.STR_AREYOUSURE_DELETE_RECENT);
        builder.setCancelable(true);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == -1) {
                    // Loads the stored history, then resets and saves it, so the clear persists
                    // whether or not the home card screen is showing.
                    HistoryStore.loadHistory(activity).resetAndSave(activity);
                    Fragment fragment = activity.getCurrentFragment();
                    if (fragment instanceof HomeCardFragment) {
                        HomeCardFragment homeCardFragment = (HomeCardFragment) fragment;
                        homeCardFragment.refreshRecent();
                        homeCardFragment.reloadRecent();
                    }
                    Analytics.logEvent(activity, "Recent_Clear_All");
                }

            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.create().show();


    }

    /**
     * Does not call setSupportActionBar, so the toolbar set most recently stays the action bar.
     */
    private void showAboutPanel() {
        hideAllPanels();
        tertiaryPanel.setVisibility(View.VISIBLE);
        tertiaryText.setText(R.string.STR_ABOUT);
    }

    private void showArticleSearch() {
        hideAllPanels();
        searchPanel.setVisibility(View.VISIBLE);
        presenter.resetSearchView();
        activity.setSupportActionBar(mainToolbar);
    }

    private void showDetailSearch() {
        hideAllPanels();
        searchPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the activity's search view as well as the title panel but, like the About panel,
     * leaves the support action bar unchanged.
     */
    private void showSearchResultsPanel() {
        hideAllPanels();
        searchPanel.setVisibility(View.VISIBLE);
        activity.getSearchView().setVisibility(View.VISIBLE);
        presenter.resetSearchView();
    }

    private void showFavoritesPanel() {
        hideAllPanels();
        secondaryPanel.setVisibility(View.VISIBLE);
        secondaryText.setText(R.string.STR_FAVOURITES);
        secondaryPositiveButton.setVisibility(View.VISIBLE);
        secondaryNegativeButton.setVisibility(View.VISIBLE);
        activity.setSupportActionBar(secondaryToolbar);
    }


    /**
     * The only branch that shows listPanel, and the only one that clears the query before
     * resetting the search view.
     */
    private void showHomeSearch() {
        hideAllPanels();
        searchPanel.setVisibility(View.VISIBLE);
        activity.getSearchView().setVisibility(View.VISIBLE);
        activity.getSearchView().clearQueryAndRefocus(false);
        presenter.resetSearchView();
        activity.setSupportActionBar(mainToolbar);
        listPanel.setVisibility(View.VISIBLE);

    }

    /**
     * recentToolbar holds primaryButton, whose click opens the clear-recent dialog.
     */
    private void showRecentPanel() {
        hideAllPanels();
        primaryPanel.setVisibility(View.VISIBLE);
        activity.setSupportActionBar(recentToolbar);
    }

    private void showTranslationSearch() {
        hideAllPanels();
        searchPanel.setVisibility(View.VISIBLE);
        presenter.resetSearchView();
        activity.setSupportActionBar(mainToolbar);
    }

    private void showHeaderPanel() {
        hideAllPanels();
        headerContainer.setVisibility(View.VISIBLE);
        presenter.resetSearchView();
        activity.setSupportActionBar(headerToolbar);
    }

    /**
     * Resets every panel, the activity's search view and the favorites buttons to GONE. As a
     * result, the panel a show method turns on afterwards is the only one visible, and the two
     * favorites buttons come back only through showFavoritesPanel.
     */
    private void hideAllPanels() {
        headerContainer.setVisibility(View.GONE);
        searchPanel.setVisibility(View.GONE);
        primaryPanel.setVisibility(View.GONE);
        secondaryPanel.setVisibility(View.GONE);
        tertiaryPanel.setVisibility(View.GONE);
        activity.getSearchView().setVisibility(View.GONE);
        secondaryPositiveButton.setVisibility(View.GONE);
        secondaryNegativeButton.setVisibility(View.GONE);
        listPanel.setVisibility(View.GONE);
    }


}
