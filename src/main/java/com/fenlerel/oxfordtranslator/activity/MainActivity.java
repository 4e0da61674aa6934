package com.fenlerel.oxfordtranslator.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.fenlerel.config.PreferenceKeys;
import com.fenlerel.libs.msbase.ads.SmartAdBanner;
import com.fenlerel.libs.msdict.viewer.DictionaryInfo;
import com.fenlerel.libs.msdict.viewer.LookupEntry;
import com.fenlerel.libs.msdict.viewer.dictionary.DictionaryEvents;
import com.fenlerel.libs.msdict.viewer.dictionary.DictionaryManager;
import com.fenlerel.libs.msdict.viewer.search.SearchController;
import com.fenlerel.libs.msdict.viewer.util.QueryUtils;
import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;
import com.fenlerel.msdict.notifications.Notificator;
import com.fenlerel.msdict.viewer.fab.FabShowHideBehavior;
import com.fenlerel.msdict.viewer.wotd.WotdFragment;
import com.fenlerel.oxfordtranslator.App;
import com.fenlerel.oxfordtranslator.MainNavigator;
import com.fenlerel.oxfordtranslator.analytics.Analytics;
import com.fenlerel.oxfordtranslator.analytics.AnalyticsSetup;
import com.fenlerel.oxfordtranslator.check.QueryChecker;
import com.fenlerel.oxfordtranslator.links.LinkResolver;
import com.fenlerel.oxfordtranslator.prefs.AppPreferences;
import com.fenlerel.oxfordtranslator.screens.BookmarksFragment;
import com.fenlerel.oxfordtranslator.screens.HomeFragment;
import com.fenlerel.oxfordtranslator.screens.PremiumCardFragment;
import com.fenlerel.oxfordtranslator.screens.PremiumFragment;
import com.fenlerel.oxfordtranslator.screens.TranslationFragment;
import com.fenlerel.oxfordtranslator.search.SearchBarController;
import com.fenlerel.oxfordtranslator.text.TranslationText;
import com.fenlerel.oxfordtranslator.text.parsing.LinkParser;
import com.fenlerel.oxfordtranslator.toolbar.DictionaryToolbarHelper;
import com.fenlerel.oxfordtranslator.toolbar.DrawerController;
import com.fenlerel.oxfordtranslator.toolbar.ToolbarHelper;
import com.fenlerel.oxfordtranslator.ttt.TTTSettingsFragment;
import com.fenlerel.oxfordtranslator.views.LanguageBar;
import com.fenlerel.oxfordtranslator.views.search.SearchView;

import lib.dict.base.app.data.SettingsEntry;
import lib.dict.base.app.fragments.BaseFragment;
import lib.dict.base.app.fragments.FragmentCallbacks;
import lib.dict.base.app.help.HelpLauncher;
import lib.dict.base.app.loader.ContentLoader;
import lib.dict.base.app.loader.LoadErrorDialog;
import lib.dict.base.app.loader.LoadTask;
import lib.dict.base.app.util.AppUtils;
import lib.dict.base.engine.article.ArticlePosition;
import lib.dict.base.engine.links.LinkUri;
import lib.dict.base.engine.links.content.storage.ContentStorage;
import lib.dict.dialogs.DialogScheduler;
import lib.dict.dialogs.PromoDialog;
import lib.dict.dialogs.RateDialog;
import lib.dict.startup.StartupActions;
import lib.dict.translator.ConversationFragment;
import lib.dict.translator.ConversationToolbarHelper;
import lib.dict.translator.languages.Language;
import lib.dict.translator.speech.SpeechEvents;
import lib.dict.ui.fragments.ArticleFragment;
import lib.dict.ui.fragments.DictionaryFragment;
import lib.dict.ui.fragments.FeedbackHelper;
import lib.dict.ui.fragments.LookupFragment;

import java.util.Calendar;
import java.util.List;

/**
 * This is main activity
 */
public class MainActivity extends BaseActivity
        implements View.OnClickListener, SearchController.Host, MainNavigator,
        FragmentManager.g_2, FragmentCallbacks, SharedPreferences.OnSharedPreferenceChangeListener,
        App.ReadyListener, ArticleFragment.Listener, WotdFragment.Listener, DictionaryEvents.Listener,
        LoadTask.Callback, ContentLoader.Listener, SpeechEvents.Listener {
    private static final String TAG = MainActivity.class.getCanonicalName();

    private LanguageBar languageBar;
    private ToolbarHelper toolbarHelper;
    private FloatingActionButton translateFab;
    private FloatingActionButton shareFab;
    private SmartAdBanner adBanner;
    private ConstraintLayout micsLayout;
    private SearchBarController lookupController;
    private DrawerController drawerController;
    private boolean firstStart = true;
    public boolean popping = false;

    public boolean isPopping() {
        return popping;
    }

    private static void launchArticle(final Context context, final DictionaryManager dictionary,
                                      ContentLoader.Listener listener, final LoadTask.Callback callback) {
        int artIndx = dictionary.getArticleIndex();
        int dictIndx = dictionary.getDictionaryIndex();
        if (listener != null) {
            ContentLoader.setListener(listener);
        }
        ContentLoader.load(context, (short)artIndx, (short)dictIndx, (short)7, callback);
    }

    public static void openWhenReady(final Context context, final ContentLoader.Listener listener,
                                     final LoadTask.Callback callback) {
        final DictionaryManager dictionary = DictionaryManager.getInstance(context);
        final DictionaryInfo word = dictionary.getDictionaries().find(dictionary.getCurrentId());

        if (ContentLoader.getActiveTask() == null) {
            if (!dictionary.isLoaded()) {
                dictionary.load(context, word, new Runnable() {
                    @Override
                    public void run() {
                        if (dictionary.isLoaded()) {
                            launchArticle(context, dictionary, listener, callback);
                        }
                    }
                });
            } else {
                launchArticle(context, dictionary, listener, callback);
            }
        }
    }

    private void registerPrefListener() {
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    private void refreshState() {
        drawerController.update();
        syncPremiumState();
        updateFragmentUi();
    }

    private Fragment findFragmentByTag(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        return (fm != null) ? fm.findFragmentByTag(tag) : null;
    }

    public static void launchSearchIntent(final Context context, final String query) {
        String URLencodedQuery = QueryUtils.encode(query);
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Intent.ACTION_SEARCH);
        intent.putExtra(SearchManager.QUERY, URLencodedQuery);
        intent.putExtra("com.fenlerel.msdict.preview.extra.LOOKUP_HELP_IF_NEVER_SHOWN", true);
        intent.putExtra("com.fenlerel.msdict.preview.extra.LOOKUP_SEARCH", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void openLink(String url) {
        LinkUri uri = LinkUri.parse(url);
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

        DictionaryManager dict = DictionaryManager.getInstance(this);
        dict.open(this, LinkParser.parse(url));
        showFragment(ArticleFragment.newInstance(url));
        FabShowHideBehavior.hide(shareFab);
    }

    private void updateFragmentUi() {
        if (getCurrentFragment() instanceof HomeFragment) {
            pauseBanner();
        } else {
            loadBanner();
        }

        if (!App.isPremium()) {
            getAppInstance().prepareAds();
        }
    }

    private void syncPremiumState() {
        boolean isPremium = App.isPremium();
        Fragment fragment = getCurrentFragment();

        if (isPremium && fragment instanceof PremiumFragment) {
            ((PremiumFragment) fragment).setShowPremiumCard(false);
        }
    }

    private void updateToolbarVisibility(Fragment fragment) {
        if (fragment instanceof ConversationFragment) {
            micsLayout.setVisibility(View.VISIBLE);
            ConversationFragment tttFragment = (ConversationFragment) fragment;
        } else {
            micsLayout.setVisibility(View.GONE);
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
        transaction.i();
        executePendingSafe();


    }

    private TranslationFragment ensureHomeFragment() {
        Fragment fragment = getCurrentFragment();
        if (!(getCurrentFragment() instanceof TranslationFragment)) {
            fragment = TranslationFragment.newInstance();
            showFragment(fragment);
        }

        return (TranslationFragment)fragment;
    }

    private void showWotdFragment(long date) {
        showFragment(WotdFragment.newInstance(date));
    }

    private void handleStartupAction(StartupActions.Action action, String actionStr) {
        switch (action.ordinal()) {
            case 2:
                getAppInstance().startUpgrade();
                break;
            case 1:
                showPremiumScreen(actionStr);
                if (actionStr.equals("On_Startup")) {
                    StartupActions.shownOnStartup = true;
                }
                break;
            case 4:
                showDialog(new RateDialog());
                break;
            default:
                break;
        }
    }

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

    private App getAppInstance() {
        return (App) getApplicationContext();
    }

    //region Toolbar search
    private void submitSearchQuery() {
        TranslationFragment fragment = ensureHomeFragment();
        fragment.translate(getSearchView().getQuery().toString());
        hideTranslateFab();
    }
    //endregion

    //region Lookup
    private LookupFragment getLookupFragment() {
        return (LookupFragment) findFragmentByTag(LookupFragment.TAG);
    }
    //endregion

    //region Intent
    private String getQueryFromIntent(final Intent intent) {
        String query = intent.getStringExtra(SearchManager.QUERY);
        return "com.fenlerel.msdict.intent.action.ACTION_TTT_CLIPBOARD".equals(query)
                ? AppUtils.getClipboardText(this) : query;
    }

    private void handleDefineIntent(Intent intent) {
        if (intent.getData() != null) {
            String term = intent.getData().toString();
            if (term != null && term.startsWith("msdict:?")) {
                term = term.substring(7);
                DictionaryManager dictionary = DictionaryManager.getInstance(this);
                String curWordname = dictionary.getCurrentId();
                if (curWordname != null) {
                    term = curWordname.concat(term);
                }
            }

            boolean askHelp =
                    intent.getBooleanExtra("com.fenlerel.msdict.preview.extra.LOOKUP_HELP_IF_NEVER_SHOWN", false);

            boolean help = LookupFragment.shouldShowHelp(this) && askHelp;
            if (help) {
                lookupTerm(term, "define");
            } else {
                lookupWord(term);
            }
        }
    }

    private void startDrawerSync() {
        drawerController.load();
    }

    private void handleSearchIntent(final Intent intent) {
        final String query = getQueryFromIntent(intent);
        if (query == null) {
            openClipboardSearch();
        } else {
            Fragment fragment = getCurrentFragment();

            if (fragment instanceof ConversationFragment) {

                ((ConversationFragment) fragment).translate(query, intent.getStringExtra("language"));
            } else {

                QueryChecker.check(this, query, new Runnable() {
                    @Override
                    public void run() {

                        boolean askHelp =
                                intent.getBooleanExtra("com.fenlerel.msdict.preview.extra.LOOKUP_HELP_IF_NEVER_SHOWN", false);

                        boolean help = LookupFragment.shouldShowHelp(MainActivity.this) && askHelp;

                        if (help) {
                            lookupTerm(query, "search");
                        } else {
                            getSearchView().submitQuery(query, true);
                            if (intent.hasExtra("VOICE_SEARCH")) {
                                Analytics.logEvent(MainActivity.this, "Search_Voice");
                            }
                        }
                    }
                });
            }
        }
    }

    private void openClipboardSearch() {
        launchSearchIntent(this, "com.fenlerel.msdict.intent.action.ACTION_TTT_CLIPBOARD");
    }
    //endregion

    private void removeLookupFragment() {
        removeFragment(getLookupFragment());
    }

    //region Lifecycle

    private void initViews() {
        setContentView(R.layout.activity_main);

        languageBar = (LanguageBar) findViewById(R.id.languageBar);
        lookupController = new SearchBarController(this);
        translateFab = (FloatingActionButton) findViewById(R.id.fabTranslate);
        shareFab = (FloatingActionButton) findViewById(R.id.fabShare);
        adBanner = (SmartAdBanner) findViewById(R.id.smartAdBanner);
        micsLayout = (ConstraintLayout) findViewById(R.id.includeConversationMics);


        translateFab.setOnClickListener(this);
        shareFab.setOnClickListener(this);

        drawerController = new DrawerController(this, lookupController);
    }
    //endregion

    @Override
    public void onLoadComplete() {

    }

    @Override
    public void onLookupUpdated(LookupEntry word) {
        drawerController.update();
    }

    public void showSettings() {
        showFragment(TTTSettingsFragment.newInstance());
    }

    @Override
    public SearchView getSearchView() {
        return lookupController.getSearchView();
    }

    @Override
    public void updateFabVisibility() {
        if (shareFab != null && getCurrentFragment() instanceof WotdFragment) {
            FabShowHideBehavior.show(shareFab);
        }
    }

    public void pauseBanner() {
        if (adBanner != null) {
            adBanner.pause();
        }
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    public void showRateDialog() {
        if (AppUtils.isRateAvailable(this)) {
            FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
            if (config.getBoolean("rate_dialog_enabled")) {
                showDialog(new RateDialog());
            } else {
                RateDialog.openStore(this);
            }
        } else {
            FeedbackHelper.show(this, null);
        }
    }

    @Override
    public void onWordChanged(DictionaryInfo word) {
        toolbarHelper.update();

        Fragment f = getCurrentFragment();
        if (f instanceof DictionaryFragment) {
            DictionaryFragment articleFragment = (DictionaryFragment) f;
            articleFragment.refresh();

        }
    }

    @Override
    public void onArticleScroll(String wordname, ArticlePosition position, String anchor) {
        handleStartupAction(StartupActions.forArticleScroll(this), "Article_Scroll");
    }

    @Override
    public void onHomeFabHide() {
        if (getCurrentFragment() instanceof WotdFragment) {
            FabShowHideBehavior.hide(shareFab);
        }
    }

    public void replaceFragment(FragmentTransaction transaction, Fragment fragment, String tag) {
        Fragment curFragment = getCurrentFragment();
        if (curFragment != null)
            transaction.n(curFragment);
        transaction.p(R.id.frameFragmentContainer, fragment, tag);
    }

    public void loadBanner() {
        if (!App.isPremium() && adBanner != null) {
            FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
            adBanner.load(this, config.getString("banner_type_new"));
        }
    }

    public void showHome() {
        popAllFragments();
        showHomeFragment();
    }

    public void showTranslation() {
        popAllFragments();

        showTranslationFragment();
    }

    public void showDictionaryAndSync() {
        popAllFragments();

        showDictionaryFragment();
        AppUtils.hideKeyboard(this);
    }

    @Override
    public void onDataLoaded(List<? extends SettingsEntry> settings) {
        super.onDataLoaded(settings);
        refreshState();

        Fragment currFragment = getCurrentFragment();

        if (currFragment instanceof BaseFragment) {
            ((BaseFragment) currFragment).onPremiumChanged(App.isPremium());
        }

        if (isDialogShown(PromoDialog.class)) {
            ((PromoDialog) findDialog(PromoDialog.class)).refresh();
        }

        if (!isFinishing()) {
            handleStartupAction(StartupActions.afterDataLoaded(this, getIntent().getAction()), "On_Startup");
        }
    }

    public void showDefaultBookmarks() {
        popAllFragments();

        showBookmarkFragment(null);
    }

    public void showHomeFragment() {
        Fragment fragment = getCurrentFragment();
        if (!(fragment instanceof HomeFragment)) {
            showFragment(new HomeFragment());
        }
    }

    @Override
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.frameFragmentContainer);
    }

    public void showTranslationFragment() {
        showFragment(ConversationFragment.newInstance(null));
    }

    public void showDictionaryFragment() {
        Fragment fragment = getCurrentFragment();

        if (!(fragment instanceof DictionaryFragment)) {
            String indexTerm = "";
            showFragment(DictionaryFragment.newInstance(indexTerm, 0));
        }

    }

    @Override
    public void lookupWord(String term) {
        LinkResolver.resolve(this, term, new LinkResolver.Callback() {
            @Override
            public void onResolved(String url) {
                openLink(url);
            }
        });
    }

    public void showBookmarkFragment(String bookmark) {
        String bookmarkPath = null;
        if (bookmark != null && bookmark.startsWith("//bookmarks/")) {
            bookmarkPath = BookmarksFragment.getBookmarkPath(bookmark);
        }
        showFragment(BookmarksFragment.newInstance(bookmarkPath));
    }

    @Override
    public void onLanguageChange(Language language) {
        toolbarHelper.onLanguageChanged(language);
    }

    public void showPremiumCard(boolean animate) {
        Fragment curFragment = getCurrentFragment();

        if (!(curFragment instanceof PremiumCardFragment)) {
            PremiumCardFragment ph = PremiumCardFragment.createCard(animate);
            commitFragment(ph, false);
        } else {
            boolean isTryCard = curFragment.u0().getBoolean("ARG_SHOW_PREMIUM_CARD", false);

            boolean isNewTryCard = animate != isTryCard;
            if (isNewTryCard) {
                PremiumFragment ph = (PremiumCardFragment) curFragment;
                ph.setShowPremiumCard(animate);
                ph.refresh();
            }
        }

    }

    public void showPremiumInfo(boolean animate) {
        Fragment fragment = getCurrentFragment();
        if (!(fragment instanceof PremiumFragment) || fragment instanceof PremiumCardFragment) {
            showFragment(PremiumFragment.newInstance(animate));
        }
    }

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

    @Override
    public void onHomeCardClicked() {
        showPremiumScreen("Home_Card");
    }

    public void showHelp() {
        popAllFragments();
        String url = getString(R.string.link_help);
        HelpLauncher.open(this, url, App.isPremium());
    }

    public void showOnboarding() {
        popAllFragments();

        hideTranslateFab();
        AppUtils.hideKeyboard(this);
        showPremiumCard(!App.isPremium());
    }

    @Override
    public void openBookmark(String bookmark) {
        showBookmarkFragment(bookmark);
    }

    public void startSearch() {
        startSearchWith(null);
    }

    public void startSearchWith(String s) {
        lookupTerm(s, "search");
    }

    @Override
    public void onSettingsChanged(SettingsEntry settings) {
        super.onSettingsChanged(settings);
        refreshState();

        boolean isPremium = App.isPremium();
        Fragment currFragment = getCurrentFragment();

        if (isPremium && currFragment instanceof DictionaryFragment) {
            ((DictionaryFragment) currFragment).onPremiumChanged(isPremium);
        }
    }

    public void lookupTerm(final String term, final String source) {
        removeLookupFragment();

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                boolean help = !LookupFragment.shouldShowHelp(MainActivity.this);
                transaction.add(LookupFragment.newInstance(term, source, help), LookupFragment.TAG);
                transaction.i();
            }
        });
    }

    public void showPremiumIntro() {
        popAllFragments();

        showPremiumInfo(false);
    }

    @Override
    public void updateFabOnAttach(Context context) {
        if (shareFab != null && getCurrentFragment() instanceof WotdFragment) {
            FabShowHideBehavior.show(shareFab);
        }
    }

    public void searchAndShow(String wordname) {
        showLookupResult(wordname, false);
    }

    public void clearLookup() {
        lookupController.clear();
    }

    public void showLookupResult(String index, boolean selectInputText) {
        int leftPosition = getSearchView().getLeft();
        Fragment f = getCurrentFragment();
        DictionaryFragment dictionary;

        if (f instanceof DictionaryFragment) {
            dictionary = (DictionaryFragment) f;
        } else {
            dictionary = DictionaryFragment.newInstance(index, leftPosition);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            replaceFragment(transaction, dictionary, DictionaryFragment.class.getCanonicalName());
            transaction.addToBackStack(DictionaryFragment.class.getCanonicalName());
            transaction.i();
            getSupportFragmentManager().executePendingTransactions();
        }

        DictionaryManager dict = DictionaryManager.getInstance(this);
        if (!dict.getCurrentId().equals(dictionary.getDictionaryId())) {
            dictionary.setDictionaryId(dict.getCurrentId(), false);
        }

        dictionary.showEntry(index);

        if (selectInputText) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    getSearchView().requestFocus();

                    AppUtils.showKeyboard(MainActivity.this, getSearchView());
                }
            });

        }
    }

    //region Lifecycle
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                showPremiumScreen("Lang_Switch");
            } else if (resultCode == -2) {
                onDictionariesChanged(DictionaryManager.getInstance(this).getDictionaries());
            }

            DictionaryManager dictManager = DictionaryManager.getInstance(this);
            String wName = dictManager.getCurrentId();
            DictionaryInfo word = dictManager.getDictionaries().find(wName);

            lookupController.restoreState();

            Fragment currFragment = getCurrentFragment();
            if (currFragment instanceof DictionaryFragment) {
                DictionaryFragment articleFragment = (DictionaryFragment) currFragment;
                articleFragment.updateDictionary(word.getTitle());
            }
            lookupController.refresh();
            drawerController.update();
            if (getCurrentFragment() instanceof PremiumCardFragment) {
                showPremiumCard(!App.isPremium());
            }

        } else if (requestCode == 1002) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && "needToRecreateMain".equals(data.getAction())) {
                    recreate();
                } else {
                    drawerController.update();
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

                        MainActivity.this.getSearchView().submitQuery(text, true);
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
            runQuerySearch();
        } else if (view == shareFab) {
            Fragment fragment = getCurrentFragment();
            if (fragment instanceof WotdFragment) {
                WotdFragment dictFragment = (WotdFragment) fragment;
                dictFragment.share();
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
        DictionaryManager.getInstance(this).attach(this);
        ContentStorage.init(this);
        DictionaryManager.getInstance(this).addListener(this);

        initViews();
        if (savedInstanceState == null) {

            AnalyticsSetup.init(this, this);

            getSupportFragmentManager().e(this);
            showOnboarding();
            registerPrefListener();
        } else {
            Fragment fragment = getCurrentFragment();
            lookupController.onFragmentShown(fragment);
            firstStart = false;
        }
        ((App) getApplication()).setReadyListener(this);

        DictionaryManager.getInstance(this).setHost(this);
    }

    @Override
    protected void onDestroy() {
        getSupportFragmentManager().P0(this);
        if (adBanner != null) {
            adBanner.destroy();
        }
        super.onDestroy();
        DictionaryManager.getInstance(this).setHost(null);

        getAppInstance().onMainDestroyed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (!isActive()) {
            firstStart = true;
            setIntent(intent);
            return;
        }
        firstStart = false;


        String action = intent.getAction();
        if (action != null) {
            switch (action) {
                case Intent.ACTION_SEARCH:
                    handleSearchIntent(intent);
                    break;
                case "com.fenlerel.msdict.intent.action.PERSONAL_PROMO":
                    dismissDialogs();
                    if (!App.isPremium()) {
                        showPremiumScreen("Personal_Promo");
                        Analytics.logNotificationAction(this, action);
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
                    openSettings(true);
                    break;
                case "com.fenlerel.msdict.intent.action.WOTD":
                    dismissDialogs();
                    Calendar now = Calendar.getInstance();
                    showWotdDay(now.getTimeInMillis());
                    Analytics.logNotificationAction(this, action);
                    break;
                case "com.fenlerel.msdict.intent.action.BULK_PROMO":
                    dismissDialogs();
                    showPremiumScreen("Notification_Bulk");
                    Analytics.logNotificationAction(this, action);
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
        App.onActivityPaused();
        super.onPause();
        pauseBanner();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerController.syncState();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (AppPreferences.isRecreateNeeded(this)) {
            AppPreferences.setRecreateNeeded(this, false);
            recreate();
        }

        App.onActivityResumed();
        loadBanner();
        DialogScheduler.check(this);
        if (firstStart) {
            lookupController.updateTranslateButton();
            onNewIntent(getIntent());
        }

        drawerController.update();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (PreferenceKeys.translateButtonKey(this).equals(key)) {
            lookupController.updateTranslateButton();

            Analytics.logEvent(this,
                    "Setting_Translate_Button_" + PreferenceManager.getDefaultSharedPreferences(this)
                            .getString(key, ""));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        startDrawerSync();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (adBanner != null) {
            adBanner.stop();
        }
    }

    //endregion

    @Override
    public void onFragmentChanged(BaseFragment fragment) {
        lookupController.onFragmentShown(fragment);
        lookupController.updateTitle(fragment);
        syncPremiumState();
        lookupController.updateMenu(fragment);
        hideForFragment(fragment);
        updateToolbarVisibility(fragment);
        invalidateOptionsMenu();

        if (fragment instanceof PremiumCardFragment) {
            ((PremiumCardFragment) fragment).onDisplayed();
        }

        if (fragment instanceof ConversationFragment && !(toolbarHelper instanceof ConversationToolbarHelper)) {
            toolbarHelper = new ConversationToolbarHelper(this, languageBar, (ConversationFragment) fragment);
        } else if (!(toolbarHelper instanceof DictionaryToolbarHelper)) {
            toolbarHelper = new DictionaryToolbarHelper(this, languageBar, lookupController.getLanguageSource());
        }

        toolbarHelper.update();
    }

    public void openSettings(boolean action_ttt) {
        Intent intent = new Intent(this, ActivitySettings.class);
        intent.putExtra("com.fenlerel.msdict.intent.pass.TTT_ACTION", action_ttt);
        startActivityForResult(intent, 1002);
    }

    public void showArticle(TranslationText text) {
        hideTranslateFab();
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frameFragmentContainer);

        getSearchView().setVisibility(View.GONE);
        if (fragment instanceof TranslationFragment) {
            ((TranslationFragment) fragment).setText(text);
        } else {
            showFragment(TranslationFragment.forText(text));
        }
    }

    @Override
    public void hideTranslateFab() {
        translateFab.setVisibility(View.GONE);
    }

    public DrawerController getDrawerController() {
        return drawerController;
    }

    @Override
    public void onError(final int error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (error == 0) {
                    onSettingsChanged(null);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

                    Resources res = getResources();
                    builder.setTitle(res.getString(R.string.error_title));
                    builder.setMessage(LoadErrorDialog.getErrorMessage(MainActivity.this, error));
                    builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            refreshState();
                        }
                    });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            refreshState();
                        }
                    });
                    alertDialog.show();
                }
            }
        });

    }

    public void showWotdDay(long time) {
        showWotdFragment(time);
    }

    public void showLanguageSelection() {
        lookupController.saveState();
        startActivityForResult(new Intent(this, ActivitySelectLanguage.class), 1001);
        Analytics.logEvent(this, "Language_Selection_Screen");
    }

    @Override
    public ToolbarHelper getToolbarHelper() {
        return toolbarHelper;
    }

    @Override
    public void onReady() {
        refreshState();
        handleStartupAction(StartupActions.afterReady(this, getIntent().getAction()), "On_Startup");
    }

    @Override
    public void onAppReady(App app) {
        openWhenReady(this, this, this);

        drawerController.update();
        updateFragmentUi();
        App.onMainReady(this);
        Notificator.scheduleNotifications(this);

        if (!isFinishing()) {
            handleStartupAction(StartupActions.afterAppReady(this, getIntent().getAction()), "On_Startup");
        }
    }

    @Override
    public void onShown() {
        AppUtils.updateKeyboard(this);
        translateFab.setVisibility(View.VISIBLE);
    }

    public void runQuerySearch() {
        QueryChecker.check(this, getSearchView().getQuery().toString(), new Runnable() {
            @Override
            public void run() {
                submitSearchQuery();
            }
        });
    }
}
