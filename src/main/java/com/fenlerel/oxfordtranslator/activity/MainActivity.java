/*
 * Hosts the app's one fragment container and drives most screen changes through it. Navigation
 * methods usually empty the back stack with popAllFragments and then call showFragment or
 * commitFragment, which trim the stack, swap the fragment in frameFragmentContainer and flush
 * pending transactions. Intents reach onNewIntent, which onResume also calls once with the launch
 * intent while firstStart is set, and each action is sent to a search, define, promo, word-of-day
 * or settings handler. Toolbar queries pass a network check before loading into a
 * TranslationFragment2, while lookups open a LookupHelpDialog found by tag. Banner ads and the
 * drawer are refreshed as fragments, purchases, lifecycle events and results from the language and
 * settings activities come in.
 */
package com.fenlerel.oxfordtranslator.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.graphics.Rect;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.fenlerel.libs.msbase.ads.SmartAdBanner;
import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;
import com.fenlerel.msdict.notifications.Notificator;
import com.fenlerel.msdict.viewer.fab.FabShowHideBehavior;
import com.fenlerel.oxfordtranslator.views.LanguageBar;
import com.fenlerel.oxfordtranslator.views.search.SearchView;

import analytics3.Analytics;
import app.device.DeviceUtils;
import app.device.SoftKeyboardListener;
import app.dictionary3.ReportRow;
import app.dictionary4.BaseActivity;
import app.fragment.BaseFragment;
import app.fragment.FragmentListener;
import app.home.ArticleFragment;
import app.home.LookupHelpDialog;
import app.home.SearchResultsFragment;
import app.jalvirex.BaseAppActivity;
import app.jalvirex.SearchHost;
import app.layout.HtmlNode;
import app.nav.ToolbarController;
import app.navigation.LanguageBarController;
import app.navigation.NavigationDrawerController;
import app.peldania.WordOfDayFragment;
import app.promo.RateHelper;
import app.search.SearchResultsAdapter;
import app.ui.AboutFragment;
import app.ui.FavoritesFragment;
import app.ui.HomeCardFragment;
import app.ui.TranslationFragment2;
import app.web.WebLauncher;
import billing.PurchaseDetails;
import com.fenlerel.oxfordtranslator.ttt.TTTSettingsFragment;
import dict.msdict.ParsedUri;
import dictionary2.DictionaryManager;
import network.NetworkUtils;

import java.util.Calendar;
import java.util.List;

/**
 * This is main activity
 */
public class MainActivity extends BaseActivity
        implements View.OnClickListener, SearchResultsAdapter.SearchListener, FragmentListener, SearchHost,
        BaseAppActivity.InitListener, WordOfDayFragment.WordOfDayHost {
    private static final String TAG = MainActivity.class.getCanonicalName();

    private LanguageBar languageBar;
    /**
     * Created on the first onFragmentDetached call and reused after that, so it is null until a
     * fragment has detached.
     */
    private LanguageBarController toolbarHelper;
    private FloatingActionButton translateFab;
    private FloatingActionButton shareFab;
    private SmartAdBanner adBanner;
    private ToolbarController lookupController;
    private NavigationDrawerController drawerController;
    /**
     * Stays true until onCreate restores saved state or onNewIntent runs; while it is true,
     * onResume replays the launch intent through onNewIntent.
     */
    private boolean firstStart = true;
    /**
     * True only while popAllFragments is emptying the back stack, and exposed through
     * isPoppingBack, so callbacks fired by those pops can tell them apart from user navigation.
     */
    public boolean popping = false;

    @Override
    public boolean isPoppingBack() {
        return popping;
    }

    private void refreshState() {
        drawerController.refresh();
        syncPremiumState();
        updateFragmentUi();
    }

    /**
     * Returns null instead of failing when no manager is available. Lookup by tag also finds
     * fragments added without a container, such as the lookup dialog.
     */
    private Fragment findFragmentByTag(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        return (fm != null) ? fm.findFragmentByTag(tag) : null;
    }

    /**
     * Starts this activity as a search from any context; FLAG_ACTIVITY_NEW_TASK is what allows a
     * non-activity context to start it. The help extra lets handleSearchIntent open the lookup
     * dialog when help is still needed.
     */
    public static void launchSearch(final Context context, final String query) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Intent.ACTION_SEARCH);
        intent.putExtra(SearchManager.QUERY, query);
        intent.putExtra("com.fenlerel.msdict.preview.extra.LOOKUP_HELP_IF_NEVER_SHOWN", true);
        intent.putExtra("com.fenlerel.msdict.preview.extra.LOOKUP_SEARCH", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Links whose scheme is not msdict open in an external ACTION_VIEW activity and return early.
     * msdict links and terms with no scheme open as an ArticleFragment on the back stack, and the
     * share button is then hidden.
     */
    private void openLink(String url) {
        ParsedUri uri = ParsedUri.parse(url);
        if (uri.getScheme() != null) {
            if (!uri.getScheme().equalsIgnoreCase("msdict")) {
                // show link in browser
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()));
                startActivity(intent);
                return;
            } else {
                // drop the "msdict:" prefix
                url = url.substring(7);
            }
        }

        showFragment(ArticleFragment.newInstance(url));
        FabShowHideBehavior.hide(shareFab);
    }

    /**
     * The banner is paused on the home card and loaded or hidden, depending on premium state, on
     * every other screen.
     */
    private void updateFragmentUi() {
        if (getCurrentFragment() instanceof HomeCardFragment) {
            pauseBanner();
        } else {
            loadBanner();
        }
    }

    /**
     * This can only remove the premium card; when the feature is not enabled, nothing changes
     * here.
     */
    private void syncPremiumState() {
        boolean isPremium = BaseAppActivity.isFeatureEnabled();
        Fragment fragment = getCurrentFragment();

        if (isPremium && fragment instanceof HomeCardFragment) {
            ((HomeCardFragment) fragment).setShowPremiumCard2(false);
        }
    }

    private void hideForFragment(Fragment fragment) {
        if (fragment instanceof ArticleFragment) {
            hideTranslateFab();
        }
    }

    private void showFragment(Fragment fragment) {
        commitFragment(fragment, true);
    }

    /**
     * The fragment's canonical class name is used both as its tag and as its back stack entry
     * name. Committing here also flushes the transaction, so getCurrentFragment returns the new
     * fragment as soon as this method returns.
     */
    private void commitFragment(Fragment fragment, boolean addToBackStack) {
        FragmentManager fm = getSupportFragmentManager();
        // keep the back stack short on newer systems
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && fm.getBackStackEntryCount() >= 15) {

            while (fm.getBackStackEntryCount() > 2) {
                fm.popBackStackImmediate();
            }
        }
        FragmentTransaction transaction = fm.beginTransaction();
        replaceFragment(transaction, fragment, fragment.getClass().getCanonicalName());
        if (addToBackStack)
            transaction.addToBackStack(fragment.getClass().getCanonicalName());
        transaction.commit();
        executePendingSafe();


    }

    /**
     * Reuses the visible TranslationFragment2. Otherwise it creates one, pushes it on the back
     * stack and returns it, so the cast below always holds.
     */
    private TranslationFragment2 ensureHomeFragment() {
        Fragment fragment = getCurrentFragment();
        if (!(getCurrentFragment() instanceof TranslationFragment2)) {
            fragment = TranslationFragment2.newInstance();
            showFragment(fragment);
        }

        return (TranslationFragment2)fragment;
    }

    private void showWotdFragment(long date) {
        showFragment(WordOfDayFragment.newInstance(date));
    }

    /**
     * Pops the entries one at a time and runs each pop at once, so the stack is empty when this
     * method returns. The popping flag is set for the whole loop.
     */
    private void popAllFragments() {
        try {
            popping = true;
            FragmentManager fm = getSupportFragmentManager();
            while (fm.getBackStackEntryCount() > 0) {
                fm.popBackStackImmediate();
            }
            popping = false;
        } catch (IllegalStateException ignored) {
            popping = false;
        }
    }

    /**
     * Flushes pending transactions. If the manager refuses right now, it tries once more on a
     * later message-loop turn and only logs a warning if that try fails too.
     */
    private void executePendingSafe() {
        try {
            getSupportFragmentManager().executePendingTransactions();
        }
        catch(IllegalStateException ignored) {

            // retry
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        getSupportFragmentManager().executePendingTransactions();
                    }
                    catch(IllegalStateException ignored) {
                        Log.w(TAG, "executePendingTransactionsSafe failed twice.");
                    }
                }
            });
        }
    }

    //region Toolbar search
    private void submitSearchQuery() {
        // Reads the query at the moment this runs, after any fragment switch, and hides the
        // translate button once loading has started.
        TranslationFragment2 fragment = ensureHomeFragment();
        fragment.loadTranslation(getSearchView().getQuery().toString());
        hideTranslateFab();
    }
    //endregion

    //region Lookup
    private LookupHelpDialog getLookupFragment() {
        return (LookupHelpDialog) findFragmentByTag(LookupHelpDialog.TAG);
    }
    //endregion

    //region Intent
    private String getQueryFromIntent(final Intent intent) {
        // When the query equals the clipboard action string, the clipboard text is used as the
        // query in its place.
        String query = intent.getStringExtra(SearchManager.QUERY);
        return "com.fenlerel.msdict.intent.action.ACTION_TTT_CLIPBOARD".equals(query)
                ? DeviceUtils.getClipboardText(this) : query;
    }

    /**
     * Only intents that carry data do anything. The data string is the term, and a "msdict:?" term
     * becomes a pair-specific reference before it is either looked up or opened as a link.
     */
    private void handleDefineIntent(Intent intent) {
        if (intent.getData() != null) {
            String term = intent.getData().toString();
            if (term != null && term.startsWith("msdict:?")) {
                // Cutting 7 characters keeps the leading "?". For "msdict:?x" with the selected
                // pair "enfr", the term becomes "enfr?x".
                term = term.substring(7);
                DictionaryManager dictionary = DictionaryManager.getInstance(this);
                String curWordname = dictionary.getSelectedPairName();
                if (curWordname != null) {
                    term = curWordname.concat(term);
                }
            }

            boolean askHelp =
                    intent.getBooleanExtra("com.fenlerel.msdict.preview.extra.LOOKUP_HELP_IF_NEVER_SHOWN", false);

            // The help dialog is used only when help is still needed and the intent asked for it;
            // otherwise the term goes straight to openLink through onItemSelected.
            boolean help = LookupHelpDialog.needsHelp(this) && askHelp;
            if (help) {
                lookupTerm(term, "define");
            } else {
                onItemSelected(term);
            }
        }
    }

    /**
     * A missing query starts a new clipboard search. That new search carries the clipboard action
     * string as its query, so the next pass reads the clipboard text.
     */
    private void handleSearchIntent(final Intent intent) {
        final String query = getQueryFromIntent(intent);
        if (query == null) {
            openClipboardSearch();
        } else {

                // The query is handed to the network check, and the runnable does the work; the
                // intent and query are final so the runnable can read them later.
                NetworkUtils.runAfterCheck(this, query, new Runnable() {
                    @Override
                    public void run() {

                        boolean askHelp =
                                intent.getBooleanExtra("com.fenlerel.msdict.preview.extra.LOOKUP_HELP_IF_NEVER_SHOWN", false);

                        boolean help = LookupHelpDialog.needsHelp(MainActivity.this) && askHelp;

                        if (help) {
                            lookupTerm(query, "search");
                        } else {
                            // Passing true submits the query as well as filling the field, so the
                            // search view's own submit handling runs.
                            getSearchView().setQuery(query, true);
                            if (intent.hasExtra("VOICE_SEARCH")) {
                                Analytics.logEvent(MainActivity.this, "Search_Voice");
                            }
                        }
                    }
                });
        }
    }

    private void openClipboardSearch() {
        launchSearch(this, "com.fenlerel.msdict.intent.action.ACTION_TTT_CLIPBOARD");
    }
    //endregion

    private void removeLookupFragment() {
        // Allows state loss so a lookup can be replaced even after the activity state is saved.
        Fragment lookup = getLookupFragment();
        if (lookup != null)
            getSupportFragmentManager().beginTransaction().remove(lookup).commitAllowingStateLoss();
    }

    //region Lifecycle

    private void initViews() {
        // Must run before anything that reads the views or controllers; onCreate calls it first.
        setContentView(R.layout.activity_main);

        languageBar = (LanguageBar) findViewById(R.id.languageBar);
        lookupController = new ToolbarController(this);
        translateFab = (FloatingActionButton) findViewById(R.id.fabTranslate);
        shareFab = (FloatingActionButton) findViewById(R.id.fabShare);
        adBanner = (SmartAdBanner) findViewById(R.id.smartAdBanner);


        translateFab.setOnClickListener(this);
        shareFab.setOnClickListener(this);

        // Built after lookupController because the drawer controller takes it as an argument.
        drawerController = new NavigationDrawerController(this, lookupController);
    }
    //endregion

    public void showSettings() {
        showFragment(TTTSettingsFragment.newInstance());
    }

    @Override
    public SearchView getSearchView() {
        return lookupController.getToolbarSearchView();
    }

    /**
     * This only ever shows the share button, and only on the word-of-day screen; hiding it is left
     * to openLink and onHostPaused.
     */
    public void updateFabVisibility() {
        if (shareFab != null && getCurrentFragment() instanceof WordOfDayFragment) {
            FabShowHideBehavior.show(shareFab);
        }
    }

    public void pauseBanner() {
        if (adBanner != null) {
            adBanner.pause();
        }
    }

    public void checkRateDialog() {
        if (BaseAppActivity.canShowRate()) {
            RateHelper.show(this);
        }
    }

    public void onArticleLoaded(String wordname, HtmlNode position, String anchor) {
        updateFabVisibility();
    }

    /**
     * Removes the current fragment in the same transaction and then replaces the container's
     * content with the new one under the given tag.
     */
    public void replaceFragment(FragmentTransaction transaction, Fragment fragment, String tag) {
        Fragment curFragment = getCurrentFragment();
        if (curFragment != null)
            transaction.remove(curFragment);
        transaction.replace(R.id.frameFragmentContainer, fragment, tag);
    }

    /**
     * Ads run only when the feature is not enabled and a banner exists, with the banner type taken
     * from the remote config key "banner_type_new". A premium user's banner is stopped and removed
     * from the layout.
     */
    public void loadBanner() {
        if (!BaseAppActivity.isFeatureEnabled() && adBanner != null) {
            FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
            adBanner.resume(this, config.getString("banner_type_new"));
        } else if (adBanner != null) {
            adBanner.stopAds();
            adBanner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPurchasesUpdated(List<PurchaseDetails> purchases) {
        // The banner is updated before the base class handles the purchases.
        loadBanner();
        super.onPurchasesUpdated(purchases);
    }

    public void showHomeScreen() {
        popAllFragments();
        showHomeFragment();
    }

    public void openDictionaryScreen() {
        popAllFragments();

        // The keyboard is hidden only after the search screen has been committed.
        showSearchScreen();
        hideKeyboard();
    }

    public void openBookmarksScreen() {
        popAllFragments();

        showBookmarkFragment(null);
    }

    public void showHomeFragment() {
        Fragment fragment = getCurrentFragment();
        if (!(fragment instanceof HomeCardFragment)) {
            showFragment(HomeCardFragment.newInstance(false));
        }
    }

    @Override
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.frameFragmentContainer);
    }

    public void showSearchScreen() {
        Fragment fragment = getCurrentFragment();

        if (!(fragment instanceof SearchResultsFragment)) {
            String indexTerm = "";
            // Opens with an empty index term and a left position of 0, unlike showLookupResult,
            // which passes the search view's left edge.
            showFragment(SearchResultsFragment.newInstance(indexTerm, 0));
        }

    }

    @Override
    public void onItemSelected(String term) {
        openLink(term);
    }

    @Override
    public void onQueryChanged(String query) {
        showBookmarkFragment(query);
    }

    @Override
    public void onFooterClick() {
        requestPremium("Search_Footer");
    }

    /**
     * Only a string that starts with "//bookmarks/" is parsed into a folder path. Any other query,
     * and null, opens the favorites screen at its default location.
     */
    public void showBookmarkFragment(String bookmark) {
        String bookmarkPath = null;
        if (bookmark != null && bookmark.startsWith("//bookmarks/")) {
            bookmarkPath = bookmark;
        }
        showFragment(FavoritesFragment.newInstance(bookmarkPath == null ? null : FavoritesFragment.parsePath(bookmarkPath)));
    }

    /**
     * With no home card visible, a new one is committed without a back stack entry, so Back does
     * not return to the screen it replaced. On an existing card, setShowPremiumCard2 is called
     * only when the requested state differs from the card's ARG_SHOW_PREMIUM_CARD argument.
     */
    public void showPremiumCard(boolean animate) {
        Fragment curFragment = getCurrentFragment();

        if (!(curFragment instanceof HomeCardFragment)) {
            HomeCardFragment ph = app.ui.WordOfDayFragment.newInstance2(animate);
            commitFragment(ph, false);
        } else {
            boolean isTryCard = curFragment.getArguments().getBoolean("ARG_SHOW_PREMIUM_CARD", false);

            // For example, animate true on a card created with the flag false is a change and
            // updates the card; true on true does nothing.
            boolean isNewTryCard = animate != isTryCard;
            if (isNewTryCard) {
                HomeCardFragment ph = (HomeCardFragment) curFragment;
                ph.setShowPremiumCard2(animate);
            }
        }

    }

    /**
     * A press that starts outside the focused text field clears its focus and closes the keyboard.
     * The event is always passed on, so the tapped view still gets it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int)ev.getRawX(), (int)ev.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }

        }
        return super.dispatchTouchEvent(ev);
    }

    public void shareApp() {
        popAllFragments();
        String url = getString(R.string.link_help);
        // Opens the link_help string resource through WebLauncher after clearing the back stack,
        // passing the premium state along.
        WebLauncher.openUrl(this, url, BaseAppActivity.isFeatureEnabled());
    }

    public void openHistoryScreen() {
        popAllFragments();
        showFragment(new AboutFragment());
    }

    @Override
    public void initOnLaunch() {
        popAllFragments();

        hideTranslateFab();
        hideKeyboard();
        showPremiumCard(!BaseAppActivity.isFeatureEnabled());
    }

    public void showKeyboard() {
        SoftKeyboardListener.showKeyboard(this, getSearchView());
    }

    @Override
    public void hideKeyboard() {
        SoftKeyboardListener.hideKeyboardFromActivity(this);
    }

    @Override
    public SearchHost.SearchEngine getSearchEngine() {
        // Each search engine returned is a new lambda that only refreshes the toolbar language.
        return () -> lookupController.refreshLanguage();
    }

    @Override
    public void showSearchBar() {
        getSearchView().setVisibility(View.VISIBLE);
    }

    @Override
    public void notifyMultiWordQuery() {
        translateQuery();
    }

    @Override
    public void showFeatureGate(String feature) {
        requestPremium(feature);
    }

    public void startSearch() {
        startSearchWith(null);
    }

    public void startSearchWith(String s) {
        lookupTerm(s, "search");
    }

    /**
     * Any open lookup dialog is removed first, and the new one is added in a later posted message,
     * so the removal is queued before the add. Both commits allow state loss.
     */
    public void lookupTerm(final String term, final String source) {
        removeLookupFragment();

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // The dialog gets true here exactly when LookupHelpDialog.needsHelp reports false.
                boolean help = !LookupHelpDialog.needsHelp(MainActivity.this);
                transaction.add(LookupHelpDialog.newInstance(term, source, help), LookupHelpDialog.TAG);
                transaction.commitAllowingStateLoss();
            }
        });
    }

    /**
     * Shows the share button when a host attaches while the word-of-day screen is visible.
     */
    @Override
    public void onHostAttached(Context context) {
        if (shareFab != null && getCurrentFragment() instanceof WordOfDayFragment) {
            FabShowHideBehavior.show(shareFab);
        }
    }

    @Override
    public void onHostResumed() {
        updateFabVisibility();
    }

    @Override
    public void onHostPaused() {
        // Hides the share button on pause only when the word-of-day screen is visible, mirroring
        // onHostAttached and onHostResumed.
        if (getCurrentFragment() instanceof WordOfDayFragment) {
            FabShowHideBehavior.hide(shareFab);
        }
    }

    public void showDefinitionFor(String wordname) {
        showLookupResult(wordname, false);
    }

    public void clearSearchHistory() {
        getSearchView().setQuery("", false);
    }

    /**
     * A visible results screen is reused and simply searched again. Otherwise a new one is created
     * at the search view's left edge, pushed on the back stack and flushed at once.
     */
    public void showLookupResult(String index, boolean selectInputText) {
        int leftPosition = getSearchView().getLeft();
        Fragment f = getCurrentFragment();
        SearchResultsFragment dictionary;

        if (f instanceof SearchResultsFragment) {
            dictionary = (SearchResultsFragment) f;
            dictionary.search(index);
        } else {
            dictionary = SearchResultsFragment.newInstance(index, leftPosition);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            replaceFragment(transaction, dictionary, SearchResultsFragment.class.getCanonicalName());
            transaction.addToBackStack(SearchResultsFragment.class.getCanonicalName());
            transaction.commit();
            getSupportFragmentManager().executePendingTransactions();
        }

        if (selectInputText) {
            // Focus and keyboard are requested on a later message, after the fragment change above
            // has been applied.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    getSearchView().requestFocus();

                    showKeyboard();
                }
            });

        }
    }

    //region Lifecycle
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1001 is the language selection started by openLanguageSelection. The saved search
        // text and language are restored whether or not the user confirmed, and the premium card
        // is reset only if the home card is visible.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                requestPremium("Lang_Switch");
            }

            lookupController.reloadSearchText();
            lookupController.refreshLanguage();
            drawerController.refresh();
            if (getCurrentFragment() instanceof HomeCardFragment) {
                showPremiumCard(!BaseAppActivity.isFeatureEnabled());
            }

        } else if (requestCode == 1002) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && "needToRecreateMain".equals(data.getAction())) {
                    recreate();
                } else {
                    drawerController.refresh();
                }
            }
        } else if (requestCode == 9003 && resultCode == Activity.RESULT_CANCELED) {
            if (data != null) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String text =
                                data.getStringExtra("CAMERA_SCANNED_TEXT");

                        MainActivity.this.getSearchView().setQuery(text, true);
                        if (data.hasExtra("VOICE_SEARCH")) {
                            Analytics.logEvent(MainActivity.this, "Search_Voice");
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerController.isDrawerOpen(GravityCompat.START)) {
            drawerController.closeDrawer();
        } else
            super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view == translateFab) {
            translateQuery();
        } else if (view == shareFab) {
            Fragment fragment = getCurrentFragment();
            if (fragment instanceof WordOfDayFragment) {
                WordOfDayFragment dictFragment = (WordOfDayFragment) fragment;
                dictFragment.refreshArticle();
            }
        } else {
            return;
        }
        Analytics.logEvent(this, "Translate");
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerController.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        // A null bundle means a fresh launch and gets initOnLaunch. A restored activity only syncs
        // the toolbar to the restored fragment and clears firstStart, so onResume does not replay
        // the original intent.
        if (savedInstanceState == null) {

            initOnLaunch();
        } else {
            Fragment fragment = getCurrentFragment();
            lookupController.updateForFragment(fragment);
            firstStart = false;
        }
        ((BaseAppActivity) getApplication()).addInitListener(this);
    }

    @Override
    protected void onDestroy() {
        if (adBanner != null) {
            adBanner.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Cleared before dispatching, so an intent replayed from onResume is handled only once.
        firstStart = false;


        String action = intent.getAction();
        if (action != null) {
            // Actions not listed here, and intents with no action, are ignored.
            switch (action) {
                case Intent.ACTION_SEARCH:
                    handleSearchIntent(intent);
                    break;
                case "com.fenlerel.msdict.intent.action.PERSONAL_PROMO":
                    dismissAllDialogs();
                    if (!BaseAppActivity.isFeatureEnabled()) {
                        requestPremium("Personal_Promo");
                        Analytics.logEvent(this, action);
                    }
                    break;
                case "com.fenlerel.msdict.intent.action.SHOW_LOOKUP":
                    startSearch();
                    break;
                case "com.fenlerel.msdict.intent.action.ACTION_TTT_CLIPBOARD":
                    openClipboardSearch();
                    break;
                case "com.fenlerel.msdict.intent.action.DICTIONARY_SEARCH":
                    handleDefineIntent(intent);
                    break;
                case "com.fenlerel.msdict.intent.action.TTT":
                    openTttSettings();
                    break;
                case "com.fenlerel.msdict.intent.action.WOTD":
                    dismissAllDialogs();
                    // The word-of-day screen opens for the current time.
                    Calendar now = Calendar.getInstance();
                    showWordOfDay(now.getTimeInMillis());
                    Analytics.logEvent(this, action);
                    break;
                case "com.fenlerel.msdict.intent.action.BULK_PROMO":
                    dismissAllDialogs();
                    requestPremium("Notification_Bulk");
                    Analytics.logEvent(this, action);
                    break;
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawerController.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseBanner();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerController.syncDrawerState();
    }

    @Override
    public void onResume() {
        super.onResume();

        loadBanner();
        if (firstStart) {
            // Runs onNewIntent with the launch intent only while firstStart is still true, so a
            // launch intent goes through the same dispatch as intents that arrive later.
            onNewIntent(getIntent());
        }

        // Run on every resume, so the drawer's selected item follows the fragment that is now
        // shown.
        drawerController.updateMenuSelection();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (adBanner != null) {
            adBanner.stopAds();
        }
    }

    //endregion

    @Override
    public void onFragmentDetached(BaseFragment fragment) {
        lookupController.updateForFragment(fragment);
        lookupController.updateTitles(fragment);
        syncPremiumState();
        lookupController.clearMenu();
        hideForFragment(fragment);
        invalidateOptionsMenu();

        // The instanceof test fails only while the field is null, so the language bar controller
        // is created once.
        if (!(toolbarHelper instanceof LanguageBarController)) {
            toolbarHelper = new LanguageBarController(this, languageBar, lookupController.getSearchHandler());
        }

        toolbarHelper.updateLanguages();
        drawerController.updateMenuSelection();
    }

    /**
     * Opens settings for result code 1002; the boolean is sent as the TTT_ACTION extra.
     */
    public void openSettings(boolean action_ttt) {
        Intent intent = new Intent(this, ActivitySettings.class);
        intent.putExtra("com.fenlerel.msdict.intent.pass.TTT_ACTION", action_ttt);
        startActivityForResult(intent, 1002);
    }

    public void openTttSettings() {
        openSettings(true);
    }

    public void showWordDetail(ReportRow text) {
        hideTranslateFab();
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frameFragmentContainer);

        // The search bar is hidden before the word detail is pushed; showSearchBar makes it
        // visible again.
        getSearchView().setVisibility(View.GONE);
        showFragment(TranslationFragment2.newInstanceWith(text));
    }

    public void hideTranslateFab() {
        translateFab.setVisibility(View.GONE);
    }

    public NavigationDrawerController getDrawerController() {
        return drawerController;
    }

    public void showWordOfDay(long time) {
        showWotdFragment(time);
    }

    public void openLanguageSelection() {
        lookupController.storeSearchText();
        // The search text is saved first so that the 1001 branch of onActivityResult can restore
        // it.
        startActivityForResult(new Intent(this, ActivitySelectLanguage.class), 1001);
        Analytics.logEvent(this, "Language_Selection_Screen");
    }

    @Override
    public void onInit(BaseAppActivity app) {
        drawerController.refresh();
        updateFragmentUi();
        Notificator.scheduleNotifications(this);
    }

    public void translateQuery() {
        // The query is read when the button is tapped and sent to the network check.
        // submitSearchQuery runs only when the check calls the runnable, and it reads the query
        // again at that time.
        NetworkUtils.runAfterCheck(this, getSearchView().getQuery().toString(), new Runnable() {
            @Override
            public void run() {
                submitSearchQuery();
            }
        });
    }
}
