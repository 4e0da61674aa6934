/*
 * Runs the app's main screen: it shows one screen at a time in a fragment container and keeps the
 * toolbars, search box, language bar, floating buttons, ad banner and drawer highlight in step
 * with whichever fragment is current. Drawer clicks, search-box events, incoming intents and
 * activity results all end in fragment transactions, and each shown fragment calls back into
 * onFragmentShown, which re-syncs the screen chrome. The DictionaryManager singleton holds the
 * current dictionary, language and direction, and most methods read or change it. The resumed and
 * pendingIntent flags hold back intent handling until onResume. Search text is parked in default
 * SharedPreferences under PREFKEY_TEXT_SEARCH while another activity or the language switch runs.
 * onCreate must initialise DictionaryManager and storage before initViews, because the views read
 * the current language and dictionaries.
 */
package com.fenlerel.oxfordtranslator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fenlerel.dictionary.DictionaryService;
import com.fenlerel.monetization.AnalyticsLogger;
import com.fenlerel.monetization.InterstitialHelper;
import com.fenlerel.monetization.SmartAdBanner;
import com.fenlerel.msdict.camera.LivePreviewActivity;
import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;
import com.fenlerel.msdict.engine.MsdictUri;
import com.fenlerel.msdict.engine.data.query.QueryUri;
import com.fenlerel.msdict.engine.data.storage.StorageInitializer;
import com.fenlerel.msdict.engine.download.CatalogLoader;
import com.fenlerel.msdict.engine.download.DownloadChecker;
import com.fenlerel.msdict.engine.download.DownloadErrors;
import com.fenlerel.msdict.notifications.Notificator;
import com.fenlerel.msdict.viewer.ArticleFragment;
import com.fenlerel.msdict.viewer.Catalog;
import com.fenlerel.msdict.viewer.DictionaryInfo;
import com.fenlerel.msdict.viewer.FeedbackHelper;
import com.fenlerel.msdict.viewer.History;
import com.fenlerel.msdict.viewer.LookupFragment;
import com.fenlerel.msdict.viewer.SearchFragment;
import com.fenlerel.msdict.viewer.SearchResult;
import com.fenlerel.msdict.viewer.dictionaries.DictionaryManager;
import com.fenlerel.msdict.viewer.dictionaries.SelectionNotifier;
import com.fenlerel.msdict.viewer.fab.FabShowHideBehavior;
import com.fenlerel.msdict.viewer.taptotranslate.TapToTranslateNotifier;
import com.fenlerel.msdict.viewer.views.SearchView;
import com.fenlerel.msdict.viewer.wotd.WordOfTheDayFragment;
import com.fenlerel.msdict.viewer.wotd.WotdArticleFragment;
import com.fenlerel.oxfordtranslator.favorites.FavoriteEntry;
import com.fenlerel.oxfordtranslator.favorites.FavoritesManager;
import com.fenlerel.oxfordtranslator.favorites.RelinkableFavorite;
import com.fenlerel.oxfordtranslator.mode.TranslatorMode;
import com.fenlerel.oxfordtranslator.translator.Translation;
import com.fenlerel.oxfordtranslator.translator.detection.LanguageDetector;
import com.fenlerel.oxfordtranslator.ttt.TTTSettingsFragment;
import com.fenlerel.rate.RateDialogFragment;
import com.fenlerel.rate.RatePrompt;
import com.fenlerel.settings.SettingsKeys;
import com.fenlerel.setup.SetupHelper;
import com.fenlerel.theme.ThemeUtils;
import com.fenlerel.utils.AppUtils;
import com.fenlerel.utils.HelpLinks;
import com.fenlerel.utils.PremiumUtils;
import com.fenlerel.utils.ShareUtils;
import com.fenlerel.utils.StartupActions;

import java.util.Calendar;
import java.util.List;

/**
 * Implements the catalog, download, dictionary selection, fragment, drawer, app and search-result
 * listener interfaces, so all of those callbacks arrive at this one activity and can update the
 * shared screen state.
 */
public class MainActivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, FragmentManager.OnBackStackChangedListener, CatalogLoader.Listener, DownloadChecker.Listener, SelectionNotifier.Listener, ArticleFragment.Listener, SearchResult.Listener, WordOfTheDayFragment.Listener, App.Listener, DrawerAdapter.Listener, TranslatorHost, BaseFragment.Listener {
    /**
     * Public and also readable through isPopping; it is true only while popAllFragments is running
     * its loop.
     */
    public boolean popping;
    /**
     * Set once in initViews; getSearchView looks the same view id up again on each call.
     */
    protected SearchView searchView;
    protected DrawerLayout drawerLayout;
    protected ActionBarDrawerToggle drawerToggle;
    private FloatingActionButton translateFab;
    private FloatingActionButton shareFab;
    /**
     * Asked first in onBackPressed; if it returns true, the drawer and default back handling are
     * skipped.
     */
    private MainActivity.BackPressInterceptor backPressInterceptor;
    /**
     * True when the intent from getIntent() still needs handling; onResume replays it through
     * onNewIntent, and onNewIntent clears the flag once it handles the intent while resumed.
     */
    private boolean pendingIntent;
    /**
     * Set in onResume and cleared in onPause; onNewIntent uses it through isResumed to decide
     * between handling an intent now and deferring it.
     */
    private boolean resumed;
    private Toolbar toolbar;
    private Toolbar toolbarFavorites;
    private Toolbar toolbarRecent;
    private Toolbar toolbarWotd;
    private LinearLayout toolbarLayout;
    private FrameLayout frameToolbarWotd;
    private FrameLayout frameToolbarRecent;
    private FrameLayout frameToolbarFavorites;
    private FrameLayout frameToolbarAbout;
    private ImageView recentBack;
    private ImageButton recentClearAll;
    private ImageView favoritesBack;
    private TextView favoritesTitle;
    private ImageButton favoritesClearAll;
    private ImageButton favoritesNewFolder;
    private ImageView aboutBack;
    private TextView aboutTitle;
    private ImageView wotdBack;
    private RecyclerView drawerRecycler;
    private DrawerAdapter drawerAdapter;
    private SmartAdBanner adBanner;
    private TextView boldTitle;
    private TextView regularTitle;
    /**
     * Layout X positions of the two language views, captured on the first swap animation; a value
     * of 0f in languageSecondX means they have not been captured yet.
     */
    private float languageFirstX;
    private float languageSecondX;
    /**
     * Created lazily by initTapToTranslate, shown by handleTapToTranslate and destroyed in
     * onDestroy.
     */
    private InterstitialHelper tapToTranslate;

    /**
     * pendingIntent starts true, so the first onResume processes the intent that launched the
     * activity; onCreate clears it when restoring from saved state, so a recreated activity does
     * not replay it.
     */
    public MainActivity() {
        pendingIntent = true;
        resumed = false;
        popping = false;
    }

    /**
     * Re-applies text saved by saveSearchText after returning from language selection or a
     * language switch. Non-empty saved text is always put back, but it is only submitted when an
     * article or translator screen is current. Empty saved text falls back to the open article's
     * own search text, and nothing happens on other screens. The preference is reset to empty
     * afterwards, so a later restore does not pick up the same text again.
     */
    private void restoreSearchText() {
        boolean shouldSearch = false;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String rs = preferences.getString("PREFKEY_TEXT_SEARCH", "");
        if (!rs.isEmpty()) {
            if (this.currentFragment() instanceof ArticleFragment || this.currentFragment() instanceof TranslatorFragment) {
                shouldSearch = true;
            }
        } else {
            // Early return with an empty saved value leaves the preference as it was, which is
            // already empty.
            if (!(this.currentFragment() instanceof ArticleFragment)) return;
            rs = ((ArticleFragment) this.currentFragment()).getSearchText();
            shouldSearch = true;
        }
        searchView.setQuery(rs, shouldSearch);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("PREFKEY_TEXT_SEARCH", "");
        editor.apply();
    }

    /**
     * Runs a 500 ms swap of the two language views inside the language bar, then on completion
     * puts both views back at their layout positions and relabels them from DictionaryManager.
     */
    private void animateLanguageSwap() {
        final RelativeLayout relativeLanguageBar = (RelativeLayout) this.findViewById(R.id.relativeLanguageBar);
        final RelativeLayout relativeLanguageFirst = (RelativeLayout) relativeLanguageBar.findViewById(R.id.relativeLanguageFirst);
        final RelativeLayout relativeLanguageSecond = (RelativeLayout) relativeLanguageBar.findViewById(R.id.relativeLanguageSecond);

        // Captured once, before any animation moves the views, so every later swap restores to the
        // true layout positions and not to mid-animation ones.
        if (languageSecondX == 0f) {
            languageFirstX = relativeLanguageFirst.getX();
            languageSecondX = relativeLanguageSecond.getX();
        }

        // Screen coordinates of each view are used as the target for the other, so the two views
        // trade places.
        int[] firstCoords = {0, 0};
        int[] secondCoords = {0, 0};
        relativeLanguageFirst.getLocationOnScreen(firstCoords);
        relativeLanguageSecond.getLocationOnScreen(secondCoords);

        int l1x = firstCoords[0];
        int l2x = secondCoords[0];

        ObjectAnimator a1 = ObjectAnimator.ofFloat(relativeLanguageFirst, "", l2x);
        ObjectAnimator a2 = ObjectAnimator.ofFloat(relativeLanguageSecond, "", l1x);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(a1).with(a2);
        animatorSet.setDuration(500L);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Moving the views back and then calling updateLanguageBar completes the swap by
                // changing the labels instead of leaving the views displaced.
                relativeLanguageFirst.setX(languageFirstX);
                relativeLanguageSecond.setX(languageSecondX);
                // Skips the relabel if the activity was paused while the animation was running.
                if (isResumed())
                    updateLanguageBar();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Clears the whole back stack with the popping flag raised. The flag is reset on both the
     * normal path and the IllegalStateException path, so isPopping cannot stay true after a
     * failure.
     */
    private void popAllFragments() {
        try {
            popping = true;
            FragmentManager fm = this.getSupportFragmentManager();
            // Repeats while any back-stack entry remains; each iteration calls the fragment
            // manager once.
            while (fm.getBackStackEntryCount() > 0)
                fm.d();
            popping = false;
        } catch (IllegalStateException ignored) {
            popping = false;
        }
    }

    /**
     * Empties the favorites singleton and saves it through the static save method; the screen is
     * refreshed by the caller, confirmClearBookmarks.
     */
    private void clearFavorites() {
        FavoritesManager elist = FavoritesManager.getInstance(this);
        elist.clear();
        FavoritesManager.save(this);
    }

    /**
     * Empties the history singleton and saves it; the caller, confirmClearHistory, refreshes the
     * list on screen.
     */
    private void clearHistory() {
        History hlist = History.getInstance(this);
        hlist.clear();
        hlist.save(this);
    }

    /**
     * Maps the current fragment to a drawer item id, or -1 when there is no match. For a
     * HistoryFragment, the visible toolbar decides: the recent toolbar means Recent, a hidden
     * favorites toolbar means Home, and otherwise execution falls through to Favorites. Search,
     * translator and article screens map to Dictionary, and an About screen maps to About. A null
     * fragment matches no instanceof test and gives -1, which selectDrawerItem ignores.
     */
    private int currentDrawerSelection() {
        Fragment f = currentFragment();
        if (f instanceof HistoryFragment) {
            if (frameToolbarRecent.getVisibility() == View.VISIBLE)
                return drawerAdapter.getRecentId();

            if (frameToolbarFavorites.getVisibility() != View.VISIBLE)
                return drawerAdapter.getHomeId();

        } else if (f instanceof SearchFragment || f instanceof TranslatorFragment || f instanceof ArticleFragment)
            return drawerAdapter.getDictionaryId();

        else if (!(f instanceof FavoritesFragment))
            return f instanceof AboutFragment ? drawerAdapter.getAboutId() : -1;

        return drawerAdapter.getFavoritesId();
    }

    /**
     * Found by tag rather than by container, because showLookup adds this fragment without a
     * container id, so currentFragment never returns it.
     */
    private LookupFragment getLookupFragment() {
        return (LookupFragment) this.findFragmentByTag(LookupFragment.TAG);
    }

    /**
     * Sends the clipboard action string through DictionaryManager; handleIntentQuery falls back to
     * this when an intent carries no query.
     */
    private void sendTttClipboard() {
        DictionaryManager.getInstance((Context) this).sendAction(this, "com.fenlerel.msdict.intent.action.ACTION_TTT_CLIPBOARD");
    }

    /**
     * Guards against having no focused view and no input method service; with either missing
     * nothing is hidden.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        if (null != this.getCurrentFocus() && imm != null)
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * setContentView must run first, because every findViewById below depends on the inflated
     * layout. The back, clear and new-folder views are found inside their own toolbar frames,
     * since several frames reuse the same child id imageBack.
     */
    private void initViews() {
        setContentView(R.layout.activity_main);
        frameToolbarWotd = (FrameLayout) this.findViewById(R.id.toolbarWOTD);
        wotdBack = frameToolbarWotd.findViewById(R.id.imageBack);
        frameToolbarRecent = (FrameLayout) this.findViewById(R.id.frameToolbarRecent);
        recentBack = frameToolbarRecent.findViewById(R.id.imageBack);
        recentClearAll = frameToolbarRecent.findViewById(R.id.imageClearAll);
        frameToolbarFavorites = (FrameLayout) this.findViewById(R.id.frameToolbarFavorites);
        favoritesBack = frameToolbarFavorites.findViewById(R.id.imageBack);
        favoritesTitle = frameToolbarFavorites.findViewById(R.id.textTitleFavorites);
        favoritesClearAll = frameToolbarFavorites.findViewById(R.id.imageClearAll);
        favoritesNewFolder = frameToolbarFavorites.findViewById(R.id.imageNewFolder);
        frameToolbarAbout = (FrameLayout) this.findViewById(R.id.frameToolbarAbout);
        aboutBack = frameToolbarAbout.findViewById(R.id.imageBack);
        aboutTitle = frameToolbarAbout.findViewById(R.id.textTitleAbout);
        toolbarLayout = (LinearLayout) this.findViewById(R.id.layoutToolbar);
        boldTitle = toolbarLayout.findViewById(R.id.textToolbarBold);
        regularTitle = toolbarLayout.findViewById(R.id.textToolbarRegular);
        toolbar = this.findViewById(R.id.toolbar);
        toolbarFavorites = this.findViewById(R.id.toolbarFavorites);
        toolbarRecent = this.findViewById(R.id.toolbarRecent);
        toolbarWotd = this.findViewById(R.id.toolbarWotd);
        searchView = this.findViewById(R.id.search_view);
        drawerLayout = this.findViewById(R.id.drawer_layout);
        drawerRecycler = this.findViewById(R.id.recyclerDrawer);
        translateFab = this.findViewById(R.id.fabTranslate);
        shareFab = this.findViewById(R.id.fabShare);
        adBanner = this.findViewById(R.id.smartAdBanner);

        // Both frames start hidden; currentDrawerSelection reads their visibility to tell the
        // Recent and Favorites screens apart.
        frameToolbarRecent.setVisibility(View.GONE);
        frameToolbarFavorites.setVisibility(View.GONE);

        // All toolbar buttons and both floating buttons share this activity's onClick, which
        // compares the clicked view against these fields.
        recentBack.setOnClickListener(this);
        recentClearAll.setOnClickListener(this);
        favoritesBack.setOnClickListener(this);
        wotdBack.setOnClickListener(this);
        favoritesClearAll.setOnClickListener(this);
        favoritesNewFolder.setOnClickListener(this);
        aboutBack.setOnClickListener(this);
        translateFab.setOnClickListener(this);
        shareFab.setOnClickListener(this);

        // Both the first override and onDrawerSlide hide the soft keyboard while the drawer moves;
        // the first override also re-syncs the drawer highlight with the current screen.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.side_menu_open, R.string.side_menu_close) {

            @Override
            public void a(View drawerView) {
                super.a(drawerView);
                hideKeyboard();
                currentDrawerSelectionUpdate();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                hideKeyboard();
            }
        };

        // The toolbar must be installed as the action bar before the getSupportActionBar calls
        // below, which act on whatever bar was installed last.
        this.setSupportActionBar(toolbar);
        getSupportActionBar().b(false);
        getSupportActionBar().a(true);
        getSupportActionBar().c(true);
        drawerToggle.a(true);
        drawerToggle.a(R.drawable.redesign_back);

        // The toggle is registered as the drawer listener, which is how the overridden callbacks
        // above get called.
        drawerLayout.setDrawerListener(drawerToggle);
        drawerLayout.setStatusBarBackgroundColor(ThemeUtils.getStatusBarColor(this));

        // Guarded because the recycler may be missing from the layout; in that case drawerAdapter
        // stays null, and selectDrawerItem checks for that.
        if (drawerRecycler != null) {
            drawerRecycler.setLayoutManager(new LinearLayoutManager(this));
            drawerAdapter = new DrawerAdapter(this, this);
            drawerRecycler.setAdapter(drawerAdapter);
        }

        // Gives the search box the current dictionary language; DictionaryManager must already
        // have loaded its selection in onCreate.
        String lang = DictionaryManager.getInstance((Context) this).getLanguage();
        searchView.setLanguage(lang);
    }

    private void showLookupFragment() {
        this.onFragmentShown(this.getLookupFragment());
    }

    private boolean isResumed() {
        return resumed;
    }

    private void registerPreferenceListener() {
        SharedPreferences.OnSharedPreferenceChangeListener listener = this;
        PreferenceManager.getDefaultSharedPreferences(this)
                .registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * The first language view opens the selector only in translator-only mode or when direction is
     * not 0. These are the same cases in which updateLanguageBar puts the arrow on the first
     * label.
     */
    private void onLanguageFirstClick() {
        if (TranslatorMode.isTranslatorOnly(this) || DictionaryManager.getInstance((Context) this).getDirection() != 0)
            selectLanguage();
    }

    /**
     * The complement of onLanguageFirstClick: the second view opens the selector only outside
     * translator-only mode and when direction is 0.
     */
    private void onLanguageSecondClick() {
        if (!TranslatorMode.isTranslatorOnly(this) && DictionaryManager.getInstance((Context) this).getDirection() == 0)
            selectLanguage();
    }

    /**
     * If the immediate call throws IllegalStateException, one retry is posted to the current
     * thread's Handler; a second failure is swallowed, so the pending transactions may simply run
     * later.
     */
    private void executePendingTransactions() {
        try {
            this.getSupportFragmentManager().b();
        } catch (IllegalStateException e) {
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    try {
                        MainActivity.this.getSupportFragmentManager().b();
                    } catch (IllegalStateException ignored) {
                    }
                }

            });
        }
    }

    /**
     * Play Store builds branch on a remote config lookup for key rate_dialog_enabled, choosing
     * between the in-app rate dialog and the store page; other builds open the feedback helper.
     */
    private void showRateOrStore() {
        if (AppUtils.isPlayStoreBuild(this)) {
            if (com.google.firebase.f.a_2.a().c("rate_dialog_enabled"))
                showDialogFragment(new RateDialogFragment());
            else
                openMarket();
        } else {
            FeedbackHelper.open(this, null);
        }
    }

    /**
     * Builds a market: URI from this package name; any failure to start it, such as no store app
     * being installed, is only printed.
     */
    private void openMarket() {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The banner is paused while the About screen is current and resumed everywhere else. The
     * interstitial is reloaded on every call, and refreshAll calls this method.
     */
    private void updateAds() {
        if (currentFragment() instanceof AboutFragment)
            pauseAds();
        else
            resumeAds();
        initTapToTranslate();
    }

    /**
     * Only ever hides the premium card, and only for premium users on a HistoryFragment screen; it
     * never shows the card again.
     */
    private void refreshMenuState() {
        boolean sc = App.isPremium(this);
        Fragment f = currentFragment();
        if (sc && f instanceof HistoryFragment)
            ((HistoryFragment) f).setShowPremiumCard(false);
    }

    /**
     * Builds a fresh adapter on every call so that drawer items reflect the latest catalog and
     * purchase state. If setAdapter throws IllegalStateException, an analytics event is logged
     * instead of crashing, and the highlight is re-synced either way.
     */
    private void refreshDrawer() {
        drawerAdapter = new DrawerAdapter(this, this);
        try {
            drawerRecycler.setAdapter(drawerAdapter);
        } catch (IllegalStateException e) {
            AnalyticsLogger.logEvent(this, "Crash_Refresh_Drawer");
        }
        currentDrawerSelectionUpdate();
    }

    /**
     * Pushes a fragment onto the back stack under the given tag. On Android N and later, once 15
     * or more entries exist, the stack is cut first: for example, with 15 entries the loop keeps
     * running while more than 2 remain. The transaction is then finished and flushed through
     * executePendingTransactions.
     */
    private void showFragment(Fragment fragment, String tag) {
        FragmentManager fm = this.getSupportFragmentManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && fm.getBackStackEntryCount() >= 15) {
            while (fm.getBackStackEntryCount() > 2) {
                fm.d();
            }
        }
        FragmentTransaction ft = fm.beginTransaction();
        this.replaceFragment(ft, fragment, tag);
        ft.addToBackStack(tag);
        ft.c();
        this.executePendingTransactions();
    }

    /**
     * Carries out the action chosen by StartupActions. When the premium screen is shown with
     * category On_Startup, goPremiumShownOnStartup is set; the other categories leave it
     * untouched. Unknown actions do nothing.
     */
    private void handleStartupAction(StartupActions.Action startup, String category) {
        switch (startup) {
            case Interstitial:
                handleTapToTranslate();
                break;

            case GoPremium:
                showGoPremium(category);
                if (category.equals("On_Startup"))
                    StartupActions.goPremiumShownOnStartup = true;
                break;

            case Rate:
                showDialogFragment(new RateDialogFragment());
                break;

            default:
                break;
        }
    }

    /**
     * TranslatorMode.checkAndRun decides whether the runnable executes for the current query; only
     * then is a translation started.
     */
    private void translateAndSearch() {
        TranslatorMode.checkAndRun(this, getSearchView().getQuery().toString(), new Runnable() {
            @Override
            public void run() {
                translateAndSearchNow();
            }
        });
    }

    /**
     * Only re-syncs the drawer highlight; onStart calls it.
     */
    private void hideKeyboardAndRefresh() {
        currentDrawerSelectionUpdate();
    }

    private void currentDrawerSelectionUpdate() {
        selectDrawerItem(currentDrawerSelection());
    }

    private boolean shouldShowTranslateFab() {
        return false;
    }

    /**
     * Drawer first, then menu state, then ads. updateAds also reloads the interstitial, so every
     * refresh triggers a load.
     */
    private void refreshAll() {
        this.refreshDrawer();
        this.refreshMenuState();
        this.updateAds();
    }

    /**
     * Pan mode is set when going home or to the dictionary; showTranslateFab switches to resize
     * mode, so the two alternate as screens change.
     */
    private void setAdjustPan() {
        int mode = getWindow().getAttributes().softInputMode;
        if (mode != WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * openAbout, openDictionary, openBookmarks, openRecent and openHelp all clear the back stack
     * first, so the chosen screen is pushed directly on top of the root screen.
     */
    private void openAbout() {
        this.popAllFragments();
        this.showAboutFragment();
    }

    /**
     * Clears all favorites only on the positive button, then reloads and refreshes the list if a
     * FavoritesFragment is current; cancel and dismiss change nothing.
     */
    private void confirmClearBookmarks() {
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setTitle(R.string.clear);
        ab.setMessage(R.string.clear_bookmarks_dialog_description);
        ab.setCancelable(true);
        ab.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (DialogInterface.BUTTON_POSITIVE == which) {
                    MainActivity.this.clearFavorites();
                    Fragment f = MainActivity.this.currentFragment();
                    if (f instanceof FavoritesFragment) {
                        FavoritesFragment hf = (FavoritesFragment) f;
                        hf.reload();
                        hf.refresh();
                    }
                    AnalyticsLogger.logEvent(MainActivity.this, "Favorites_Clear_All");
                }
            }
        });

        ab.setNegativeButton(android.R.string.cancel, null);
        ab.create().show();
    }

    /**
     * Same flow as confirmClearBookmarks, for history: clear and save, then empty and refresh the
     * list if a HistoryFragment is current, then log the event.
     */
    private void confirmClearHistory() {
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setTitle(R.string.clear);
        ab.setMessage(R.string.clear_history_dialog_description);
        ab.setCancelable(true);
        ab.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (DialogInterface.BUTTON_POSITIVE == which) {
                    MainActivity.this.clearHistory();
                    Fragment f = MainActivity.this.currentFragment();
                    if (f instanceof HistoryFragment) {
                        HistoryFragment hf = (HistoryFragment) f;
                        hf.clearList();
                        hf.refresh();
                    }
                    AnalyticsLogger.logEvent(MainActivity.this, "Recent_Clear_All");
                }
            }
        });

        ab.setNegativeButton(android.R.string.cancel, null);
        ab.create().show();
    }

    /**
     * Pan mode is restored here because the translate button may have left the window in resize
     * mode.
     */
    private void openDictionary() {
        this.popAllFragments();
        this.showSearchFragment();
        this.setAdjustPan();
    }

    private void openBookmarks() {
        this.popAllFragments();
        this.showBookmarks(null);
    }

    /**
     * Does nothing if About is already current, which avoids pushing a duplicate entry.
     */
    private void showAboutFragment() {
        if (!(currentFragment() instanceof AboutFragment)) {
            AboutFragment f = new AboutFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            replaceFragment(ft, f, AboutFragment.class.getCanonicalName());
            ft.addToBackStack(AboutFragment.class.getCanonicalName());
            ft.b();
            executePendingTransactions();
        }
    }

    /**
     * Does nothing if a search screen is already current; otherwise pushes one with an empty query
     * and a 0 offset, unlike showSearch, which passes the search box's left edge.
     */
    private void showSearchFragment() {
        if (!(currentFragment() instanceof SearchFragment)) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            SearchFragment f = SearchFragment.newInstance("", 0);
            replaceFragment(ft, f, SearchFragment.class.getCanonicalName());
            ft.addToBackStack(SearchFragment.class.getCanonicalName());
            ft.b();
            executePendingTransactions();
        }
    }

    /**
     * Opens the help URL in an external app; with no app to handle it, a toast is shown and the
     * exception printed.
     */
    private void openHelpUrl() {
        try {
            String url = HelpLinks.getHelpUrl(this);
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this,
                    "No application can handle this request."
                            + " Please install a webbrowser", Toast.LENGTH_LONG
            ).show();
            e.printStackTrace();
        }
    }

    /**
     * Returns the current TranslatorFragment if one is shown. Otherwise it creates and pushes a
     * new one and returns that new instance, so the caller can use it right away.
     */
    private TranslatorFragment ensureTranslatorFragment() {
        Fragment f = this.currentFragment();
        if (!(this.currentFragment() instanceof TranslatorFragment)) {
            f = TranslatorFragment.newInstance();
            this.showFragment(f, TranslatorFragment.class.getCanonicalName());
        }
        return (TranslatorFragment) f;
    }

    private void openHelp() {
        this.popAllFragments();
        this.openHelpUrl();
    }

    private void openRecent() {
        this.popAllFragments();
        this.showRecentFragment(false);
    }

    /**
     * Forces the soft keyboard; showSearch calls this after posting a focus request to the search
     * box.
     */
    private void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
    }

    /**
     * Each show*Toolbar method sets the visibility of all five toolbar groups, so only the group
     * for the new screen stays visible. The About and Search variants do not call
     * setSupportActionBar and keep whichever bar was installed last.
     */
    private void showAboutToolbar() {
        frameToolbarWotd.setVisibility(View.GONE);
        toolbarLayout.setVisibility(View.GONE);
        frameToolbarRecent.setVisibility(View.GONE);
        frameToolbarFavorites.setVisibility(View.GONE);
        frameToolbarAbout.setVisibility(View.VISIBLE);
        getSearchView().setVisibility(View.GONE);
        aboutTitle.setText(R.string.drawer_about);
        favoritesClearAll.setVisibility(View.GONE);
        favoritesNewFolder.setVisibility(View.GONE);
    }

    /**
     * The lookup and translator variants keep the main toolbar visible but hide the search box,
     * and they reset the search view's state.
     */
    private void showLookupToolbar() {
        frameToolbarWotd.setVisibility(View.GONE);
        toolbarLayout.setVisibility(View.VISIBLE);
        frameToolbarRecent.setVisibility(View.GONE);
        frameToolbarFavorites.setVisibility(View.GONE);
        frameToolbarAbout.setVisibility(View.GONE);
        getSearchView().setVisibility(View.GONE);
        searchView.resetState();
        this.setSupportActionBar(toolbar);
    }

    private void showSearchToolbar() {
        frameToolbarWotd.setVisibility(View.GONE);
        toolbarLayout.setVisibility(View.VISIBLE);
        frameToolbarRecent.setVisibility(View.GONE);
        frameToolbarFavorites.setVisibility(View.GONE);
        frameToolbarAbout.setVisibility(View.GONE);
        getSearchView().setVisibility(View.VISIBLE);
        searchView.resetState();
    }

    /**
     * The clear-all and new-folder buttons are shared views that showAboutToolbar hides, so this
     * method must show them again.
     */
    private void showFavoritesToolbar() {
        frameToolbarWotd.setVisibility(View.GONE);
        toolbarLayout.setVisibility(View.GONE);
        frameToolbarRecent.setVisibility(View.GONE);
        frameToolbarFavorites.setVisibility(View.VISIBLE);
        frameToolbarAbout.setVisibility(View.GONE);
        getSearchView().setVisibility(View.GONE);
        favoritesTitle.setText(R.string.favorites);
        favoritesClearAll.setVisibility(View.VISIBLE);
        favoritesNewFolder.setVisibility(View.VISIBLE);
        this.setSupportActionBar(toolbarFavorites);
    }

    /**
     * Home is the only variant that disables the search view's back affordance.
     */
    private void showHomeToolbar() {
        frameToolbarWotd.setVisibility(View.GONE);
        toolbarLayout.setVisibility(View.VISIBLE);
        frameToolbarRecent.setVisibility(View.GONE);
        frameToolbarFavorites.setVisibility(View.GONE);
        frameToolbarAbout.setVisibility(View.GONE);
        getSearchView().setVisibility(View.VISIBLE);
        getSearchView().setBackEnabled(false);
        searchView.resetState();
        this.setSupportActionBar(toolbar);
    }

    private void showHistoryToolbar() {
        frameToolbarWotd.setVisibility(View.GONE);
        toolbarLayout.setVisibility(View.GONE);
        frameToolbarRecent.setVisibility(View.VISIBLE);
        frameToolbarFavorites.setVisibility(View.GONE);
        frameToolbarAbout.setVisibility(View.GONE);
        getSearchView().setVisibility(View.GONE);
        this.setSupportActionBar(toolbarRecent);
    }

    private void showTranslatorToolbar() {
        frameToolbarWotd.setVisibility(View.GONE);
        toolbarLayout.setVisibility(View.VISIBLE);
        frameToolbarRecent.setVisibility(View.GONE);
        frameToolbarFavorites.setVisibility(View.GONE);
        frameToolbarAbout.setVisibility(View.GONE);
        getSearchView().setVisibility(View.GONE);
        searchView.resetState();
        this.setSupportActionBar(toolbar);
    }

    private void showWotdToolbar() {
        frameToolbarWotd.setVisibility(View.VISIBLE);
        toolbarLayout.setVisibility(View.GONE);
        frameToolbarRecent.setVisibility(View.GONE);
        frameToolbarFavorites.setVisibility(View.GONE);
        frameToolbarAbout.setVisibility(View.GONE);
        getSearchView().setVisibility(View.GONE);
        searchView.resetState();
        this.setSupportActionBar(toolbarWotd);
    }

    /**
     * Ensures a translator screen and starts the translation on it; the floating translate button
     * is hidden because its job is done.
     */
    private void translateAndSearchNow() {
        TranslatorFragment tf = ensureTranslatorFragment();
        tf.translate();
        hideTranslateFab();
    }

    /**
     * Picks the text worth restoring: a translator's source text, an article's headword, or
     * otherwise the search box query. A null result leaves the stored preference unchanged, so
     * earlier saved text survives.
     */
    private void saveSearchText() {
        String t = null;

        if (currentFragment() instanceof TranslatorFragment) {
            TranslatorFragment tf = (TranslatorFragment) currentFragment();
            if (tf != null) {
                Translation i = tf.getTranslation();
                if (i != null)
                    t = i.getSourceText();
            }
        } else if (currentFragment() instanceof ArticleFragment) {
            ArticleFragment lf = (ArticleFragment) currentFragment();
            if (lf != null) {
                t = lf.getHeadword();
            }
        } else {
            CharSequence r = searchView.getQuery();
            if (r != null)
                t = r.toString();
        }

        if (t != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("PREFKEY_TEXT_SEARCH", t);
            editor.apply();
        }
    }

    /**
     * Saves the search text before leaving so that onActivityResult can restore it. Request code
     * 1001 must match REQUEST_SELECT in onActivityResult.
     */
    private void selectLanguage() {
        saveSearchText();

        final int REQUEST_SELECT = 1001;
        Intent intent = new Intent(this, ActivitySelectDictionary.class);
        startActivityForResult(intent, REQUEST_SELECT);

        AnalyticsLogger.logEvent(this, "Language_Selection_Screen");
    }

    /**
     * Switching is allowed when the catalog is complete or the full version is owned; otherwise
     * the full version is offered and nothing else happens. The dictionary picked is the one
     * opposite the current direction: direction 1 picks index 0, and any other direction picks
     * index 1. It needs more than one dictionary and no translator-only mode; otherwise a toast
     * explains that the switch is not possible.
     */
    private void switchLanguage() {
        DictionaryManager dm = DictionaryManager.getInstance((Context) this);

        boolean allSet = dm.getCatalog().isComplete(this);

        boolean needProVersion = PremiumUtils.hasFullVersion(this);
        if (!allSet && !needProVersion)
            PremiumUtils.offerFullVersion(this);

        if (allSet || needProVersion) {
            List<DictionaryInfo> dictionaries;

            final int LEFT_LANGUAGE = 0;
            final int RIGHT_LANGUAGE = 1;
            int selected = RIGHT_LANGUAGE;

            if (DictionaryManager.getInstance((Context) this).getDirection() == 1)
                selected = LEFT_LANGUAGE;

            if (!TranslatorMode.isTranslatorOnly(this) && (dictionaries = dm.getDictionaries()).size() > 1) {
                DictionaryInfo dictionary = dictionaries.get(selected);
                dm.selectDictionary(this, dictionary);

                if (searchView != null)
                    searchView.setLanguage(dictionary.getLanguage());

                // The animation's end handler relabels the bar, so the new selection above must
                // already be stored.
                this.animateLanguageSwap();

                Fragment f = this.currentFragment();
                if (f instanceof SearchFragment)
                    ((SearchFragment) f).onDictionarySwitched(dictionary.getId());
                if (f instanceof HomeFragment)
                    ((HomeFragment) f).updateContent();
            } else {
                Toast.makeText(this, this.getString(R.string.cant_switch_language), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void hideTranslateFabIfArticle(Fragment f) {
        if (f instanceof ArticleFragment) {
            this.hideTranslateFab();
        }
    }

    /**
     * Non-home screens are replaced by a new HomeFragment without a back-stack entry, so home
     * becomes the root under any later pushes. On the home screen, the card is updated only when
     * the requested state differs from the fragment's ARG_SHOW_PREMIUM_CARD argument, which
     * defaults to false.
     */
    private void showPremiumCard(boolean show) {
        Fragment f = currentFragment();

        if (!(f instanceof HomeFragment)) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            replaceFragment(ft, HomeFragment.newInstance(show), HomeFragment.class.getCanonicalName());
            ft.b();
            executePendingTransactions();
        } else {
            boolean needToUpdate = show != f.getArguments().getBoolean("ARG_SHOW_PREMIUM_CARD", false);
            if (needToUpdate) {
                HomeFragment fh = (HomeFragment) f;
                fh.setShowPremiumCard(show);
                fh.refresh();
            }
        }
    }

    /**
     * An intent whose query extra equals the clipboard action string is treated as a request to
     * use the current clipboard text as the query.
     */
    private String extractQuery(Intent intent) {
        String query = intent.getStringExtra("query");
        if ("com.fenlerel.msdict.intent.action.ACTION_TTT_CLIPBOARD".equals(query))
            query = AppUtils.getClipboardText(this);
        return query;
    }

    /**
     * The search box is shown on Home, on Dictionary with a search screen, and on Dictionary with
     * a translator screen whose translation is missing or whose source text differs from the
     * current query. Every other case, including a selection of -1, hides it.
     */
    private void updateSearchVisibility(Fragment f) {
        boolean newVisibility = true;

        int selection = this.currentDrawerSelection();
        if (selection != drawerAdapter.getHomeId()) {
            if (selection == drawerAdapter.getDictionaryId()) {
                if (!(f instanceof SearchFragment)) {
                    if (f instanceof TranslatorFragment) {
                        Translation t = ((TranslatorFragment) f).getTranslation();
                        String query = getSearchView().getQuery().toString();
                        if (t != null && t.getSourceText().equals(query))
                            newVisibility = false;
                    } else {
                        newVisibility = false;
                    }
                }
            } else {
                newVisibility = false;
            }
        }

        if (newVisibility) {
            if (getSearchView().getVisibility() != View.VISIBLE)
                getSearchView().setVisibility(View.VISIBLE);
        } else {
            getSearchView().setVisibility(View.GONE);
        }
    }

    /**
     * The HomeFragment clause means a home screen is replaced as well, even when it passes the
     * HistoryFragment test; only a non-home history screen is kept.
     */
    private void showRecentFragment(boolean abEnabled) {
        Fragment f = currentFragment();

        if (!(f instanceof HistoryFragment) || (f instanceof HomeFragment)) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            replaceFragment(ft, HistoryFragment.create(abEnabled), HistoryFragment.class.getCanonicalName());
            ft.addToBackStack(HistoryFragment.class.getCanonicalName());
            ft.b();
            executePendingTransactions();
        }
    }

    /**
     * Ignores -1 and a missing adapter. It scans items until the first id match; if nothing
     * matches, the previous selection stays highlighted.
     */
    private void selectDrawerItem(int symbolicItemId) {

        if (drawerAdapter == null || symbolicItemId == -1)
            return;

        for (int i = 0; i < drawerAdapter.getItemCount(); ++i) {
            if (drawerAdapter.getItemId(i) == symbolicItemId) {
                drawerAdapter.setSelectedPosition(i);
                break;
            }
        }
    }

    /**
     * A non-null query goes through TranslatorMode.checkAndRun. Inside it, the lookup overlay is
     * used only when the intent asks for help and help was never shown; otherwise the query is
     * submitted in the search box. A null query falls back to the clipboard action.
     */
    private void handleIntentQuery(final Intent intent) {
        final String query = extractQuery(intent);
        if (query != null) {
            TranslatorMode.checkAndRun(this, query, new Runnable() {
                @Override
                public void run() {
                    boolean lookupHelp = intent.getBooleanExtra("com.fenlerel.msdict.preview.extra.LOOKUP_HELP_IF_NEVER_SHOWN", false);
                    boolean canShowHelp = LookupFragment.isHelpNeverShown(MainActivity.this) && lookupHelp;

                    if (canShowHelp) {
                        showLookup(query, "search");
                    } else {
                        getSearchView().setQuery(query, true);
                        if (intent.hasExtra("VOICE_SEARCH"))
                            AnalyticsLogger.logEvent(MainActivity.this, "Search_Voice");
                    }
                }
            });
        } else {
            sendTttClipboard();
        }
    }

    /**
     * The translator screen shows a single bold title; every other screen shows the two-part
     * title.
     */
    private void updateToolbarTitles(Fragment f) {
        if (f instanceof TranslatorFragment) {
            regularTitle.setVisibility(View.GONE);
            boldTitle.setVisibility(View.VISIBLE);
            boldTitle.setText(R.string.translator);
        } else {
            boldTitle.setVisibility(View.VISIBLE);
            regularTitle.setVisibility(View.VISIBLE);
            boldTitle.setText(R.string.oxford);
            regularTitle.setText(R.string.dictionary);
        }
    }

    /**
     * The boolean extra tells the settings screen whether it was opened for the tap-to-translate
     * action; request code 1002 matches REQUEST_SWITCH in onActivityResult.
     */
    private void openSettings(boolean openSearch) {
        final int REQUEST_SWITCH = 1002;

        Intent intent = new Intent(this, ActivitySettings.class);
        intent.putExtra("com.fenlerel.msdict.intent.pass.TTT_ACTION", openSearch);
        startActivityForResult(intent, REQUEST_SWITCH);
    }

    /**
     * Turns an msdict:? data URI into a dictionary URL. With head length 8, substring(7) keeps the
     * question mark, so msdict:?abc becomes ?abc and then, with current dictionary id D, becomes
     * D?abc. Other URIs pass through unchanged and go to the lookup overlay or to openUrl.
     */
    private void handleDataUri(Intent intent) {
        if (intent.getData() != null) {
            String query = intent.getData().toString();

            final String head = "msdict:?";
            if (query != null && query.startsWith(head)) {
                query = query.substring(head.length() - 1);

                // Prefix the id of the current dictionary
                String dictionary = DictionaryManager.getInstance((Context) this).getCurrentDictionaryId();
                if (dictionary != null)
                    query = dictionary.concat(query);
            }

            // Test whether help should be shown or not
            boolean lookupHelp = intent.getBooleanExtra("com.fenlerel.msdict.preview.extra.LOOKUP_HELP_IF_NEVER_SHOWN", false);
            boolean canShowHelp = LookupFragment.isHelpNeverShown(this) && lookupHelp;

            if (canShowHelp)
                showLookup(query, "define");
            else
                openUrl(query);
        }
    }

    /**
     * A WotdArticleFragment, an unknown fragment or null matches no branch and keeps the current
     * toolbar. The search view's listeners are installed lazily the first time one is missing.
     */
    private void updateToolbarsFor(Fragment f) {
        if (f instanceof HomeFragment)
            showHomeToolbar();
        else if (f instanceof SearchFragment)
            this.showSearchToolbar();
        else if (f instanceof FavoritesFragment)
            this.showFavoritesToolbar();
        else if (f instanceof HistoryFragment)
            this.showHistoryToolbar();
        else if (f instanceof TranslatorFragment)
            this.showTranslatorToolbar();
        else if (f instanceof AboutFragment)
            this.showAboutToolbar();
        else if (f instanceof WordOfTheDayFragment)
            this.showWotdToolbar();
        else if (f instanceof ArticleFragment &&
                !(f instanceof WotdArticleFragment))
            this.showLookupToolbar();

        SearchView view = getSearchView();
        if (view != null && view.getOnQueryTextListener() == null)
            setupSearchView();
    }

    /**
     * Compares the language LanguageDetector returns with the current dictionary id and, when they
     * differ and the catalog has a dictionary for that language, selects it before the article
     * opens.
     */
    private void selectDictionaryForQuery(String query) {
        String shouldLanguage = LanguageDetector.detect(query);
        DictionaryManager dm = DictionaryManager.getInstance((Context) this);
        String currentLanguage = dm.getCurrentDictionaryId();
        if (!currentLanguage.equals(shouldLanguage)) {
            DictionaryInfo dict = dm.getCatalog().findDictionary(shouldLanguage);
            if (null != dict) {
                dm.selectDictionary(this, dict);
            }
        }
    }

    private boolean showDictionaryLookup(String query) {
        this.selectDictionaryForQuery(query);
        showFragment(ArticleFragment.newInstance(query), ArticleFragment.class.getCanonicalName());
        return true;
    }

    private Fragment findFragmentByTag(String tag) {
        Fragment ret = null;
        FragmentManager fm = this.getSupportFragmentManager();
        if (fm != null) {
            ret = fm.findFragmentByTag(tag);
        }
        return ret;
    }

    /**
     * URIs with a scheme other than msdict are handed to an external viewer. An msdict URI loses
     * its scheme and colon, so msdict:xyz becomes xyz, and a URI with no scheme is used as is.
     * Only the msdict and no-scheme paths open an article and hide the share button.
     */
    private void openUri(String query) {

        MsdictUri uri = MsdictUri.parse(query);
        if (uri.getScheme() != null) {
            if (!uri.getScheme().equalsIgnoreCase("msdict"))
            {
                startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri.toString())));
                return;
            }

            // Strip the scheme and the colon after it
            final String activityScheme = "msdict";
            int separatorLength = 1;
            query = query.substring(activityScheme.length() + separatorLength);
        }
        showDictionaryLookup(query);
        FabShowHideBehavior.hide(shareFab);
    }

    /**
     * A folder is parsed only from queries starting with //bookmarks/; null or any other query
     * opens the top level.
     */
    private void showBookmarks(String query) {
        FavoritesFragment f = FavoritesFragment.newInstance(query != null && query.startsWith("//bookmarks/") ? FavoritesFragment.parseFolder(query) : null);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        replaceFragment(ft, f, FavoritesFragment.class.getCanonicalName());
        ft.addToBackStack(FavoritesFragment.class.getCanonicalName());
        ft.b();
        executePendingTransactions();
    }

    /**
     * Clears the back stack, and showPremiumCard then puts HomeFragment in the container without a
     * back-stack entry, so back from here leaves home.
     */
    public void showHome() {
        this.popAllFragments();
        this.hideTranslateFab();
        this.setAdjustPan();
        this.showPremiumCard(!App.isPremium(this));
    }

    /**
     * Only fragments in the main container count; the lookup overlay added in showLookup is not
     * returned here.
     */
    public Fragment currentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.frameFragmentContainer);
    }

    /**
     * Error code 0 is treated as success and replays onCatalogLoaded with the current catalog. Any
     * other code shows an alert. refreshAll runs both on the OK button and on dismissal, so an
     * alert closed by back or by an outside tap also refreshes.
     */
    @Override
    public void showError(final int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (0 == errorCode) {
                    onCatalogLoaded(
                            DictionaryManager.getInstance((Context) MainActivity.this).getCatalog());
                } else {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
                    dialog.setTitle(MainActivity.this.getResources().getString(R.string.error_title));
                    dialog.setMessage(DownloadErrors.getMessage(MainActivity.this, errorCode));
                    dialog.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dlg, int which) {
                            refreshAll();
                        }
                    });
                    AlertDialog ad = dialog.create();
                    ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            refreshAll();
                        }
                    });
                    ad.show();
                }
            }
        });
    }

    /**
     * Pushes the word-of-the-day screen for the given time; onNewIntent passes the current time.
     */
    public void showWotd(long timeInMillis) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        replaceFragment(ft, WordOfTheDayFragment.newInstance(timeInMillis), WordOfTheDayFragment.class.getCanonicalName());
        ft.addToBackStack(WordOfTheDayFragment.class.getCanonicalName());
        ft.c();
    }

    /**
     * onWotdLoaded and onWotdReady both show the share button, but only while the word-of-the-day
     * screen is still current.
     */
    @Override
    public void onWotdLoaded(Context context) {
        if (this.shareFab != null && currentFragment() instanceof WordOfTheDayFragment) {
            FabShowHideBehavior.show(shareFab);
        }
    }

    /**
     * All container navigation goes through here: the current fragment, if any, is passed to the
     * transaction before the new fragment is given with the container id and tag.
     */
    public void replaceFragment(FragmentTransaction ft, Fragment fragment, String tag) {
        Fragment current = this.currentFragment();
        if (current != null) {
            ft.a(current);
        }
        ft.b(R.id.frameFragmentContainer, fragment, tag);
    }

    /**
     * Relabels the language bar and refreshes an open search screen after any dictionary selection
     * reported by DictionaryManager.
     */
    @Override
    public void onDictionarySelected(DictionaryInfo dict) {
        this.updateLanguageBar();
        Fragment f = this.currentFragment();
        if (f instanceof SearchFragment) {
            ((SearchFragment) f).refresh();
        }
    }

    /**
     * Refreshes the drawer, menu and ads, then passes the new catalog to an open search screen
     * only for premium users.
     */
    @Override
    public void onCatalogLoaded(Catalog book) {
        super.onCatalogLoaded(book);
        this.refreshAll();

        boolean sc = App.isPremium(this);
        Fragment f = this.currentFragment();
        if (sc && f instanceof SearchFragment)
            ((SearchFragment) f).setCatalog(book);
    }

    /**
     * The re-sync point every shown fragment calls: toolbar, title, menu state, search box,
     * floating button and language bar, then the options menu is rebuilt. A home screen also
     * updates its content.
     */
    @Override
    public void onFragmentShown(BaseFragment screen) {
        this.updateToolbarsFor(screen);
        this.updateToolbarTitles(screen);
        this.refreshMenuState();
        this.updateSearchVisibility(screen);
        this.hideTranslateFabIfArticle(screen);
        this.updateLanguageBar();
        invalidateOptionsMenu();

        if (screen instanceof HomeFragment)
            ((HomeFragment) screen).updateContent();
    }

    /**
     * Hides the search box and reuses an open translator screen, or pushes a new translator screen
     * that carries the translation.
     */
    public void showTranslation(Translation t) {
        this.hideTranslateFab();
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.frameFragmentContainer);
        getSearchView().setVisibility(View.GONE);
        if (f instanceof TranslatorFragment) {
            ((TranslatorFragment) f).setTranslation(t);
        } else {
            this.showFragment(TranslatorFragment.newInstance(t), TranslatorFragment.class.getCanonicalName());
        }
    }

    /**
     * Relinkable favorites are relinked before opening, with a progress dialog that the callback
     * dismisses before opening the relinked URL; any other URL opens at once.
     */
    @Override
    public void openUrl(final String url) {
        FavoriteEntry entry = FavoritesManager.find(this, url);
        if (entry instanceof RelinkableFavorite) {
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setTitle(getResources().getString(R.string.menu_favorites_relink) + "...");
            dialog.show();

            FavoritesManager.relink((RelinkableFavorite) entry, this, new FavoritesManager.RelinkCallback() {
                @Override
                public void onRelinked(String url) {
                    dialog.dismiss();
                    openUri(url);
                }
            });
        } else {
            openUri(url);
        }
    }

    /**
     * Returns to the search screen and puts the caret after the edited part, clamped to the text
     * length. For example, with text hello, dx 2 and extraDepth 1 the caret goes to 4, while dx 4
     * and extraDepth 3 give 8, clamped to 5.
     */
    @Override
    public void editSearch(String dict, int extraDepth, int dx, int dy) {
        getSupportFragmentManager().a(SearchFragment.class.getCanonicalName(), 1);
        Fragment f = this.currentFragment();
        if (!(f instanceof SearchFragment))
            this.showSearchFragment();
        getSearchView().setVisibility(View.VISIBLE);
        getSearchView().setQuery(dict, false);
        dx += extraDepth + 1;
        if (dx >= dict.length())
            dx = dict.length();
        getSearchView().setSelection(dx);
        getSearchView().requestFocus(0, null);
    }

    @Override
    public void onArticleScrolled(String url, DictionaryService dictionaryService, String dictionary) {
        // Article scrolling is a trigger for StartupActions; the action chosen runs under the
        // Article_Scroll category.
        StartupActions.Action startup = StartupActions.getArticleScrollAction(this);
        this.handleStartupAction(startup, "Article_Scroll");
    }

    /**
     * Syncs the screen chrome first, then posts the lookup fragment's addition to the handler, so
     * it is added after the current message finishes. The fragment is added by tag without a
     * container, and help is allowed only once it has been shown before.
     */
    public void showLookup(String query, final String analyticsName) {
        this.showLookupFragment();
        final String arg = query;
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                boolean allowHelp = !LookupFragment.isHelpNeverShown(MainActivity.this);
                ft.add(LookupFragment.newInstance(arg, analyticsName, allowHelp), LookupFragment.TAG);
                ft.c();
            }
        });
    }

    /**
     * Reuses an open search screen or pushes a new one positioned at the search box's left edge.
     * It then makes sure the screen uses the current dictionary and runs the query. With force
     * set, focus and keyboard are requested in a posted runnable, after the transaction work.
     */
    public void showSearch(String query, boolean force) {
        int left = this.searchView.getLeft();
        Fragment f = this.currentFragment();
        SearchFragment search;
        if (f instanceof SearchFragment) {
            search = (SearchFragment) f;
        } else {
            search = SearchFragment.newInstance(query, left);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            replaceFragment(ft, search, SearchFragment.class.getCanonicalName());
            ft.addToBackStack(SearchFragment.class.getCanonicalName());
            ft.c();
            FragmentManager fm = getSupportFragmentManager();
            fm.b();
        }

        DictionaryManager dm = DictionaryManager.getInstance((Context) this);
        String bcid = dm.getCurrentDictionaryId();
        if (!bcid.equals(search.getDictionaryId())) {
            search.setDictionary(dm.getCurrentDictionaryId(), false);
        }

        search.search(query);

        if (force) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    MainActivity.this.getSearchView().requestFocus();
                    MainActivity.this.toggleKeyboard();
                }
            });
        }
    }

    public void setDrawerIndicator(final boolean enable) {
        drawerToggle.a(enable);
    }

    /**
     * Runs on every resume of fragments: a full refresh, a host-resumed notice to the current
     * BaseFragment, a refresh of any RatePrompt, and a startup action unless the activity is
     * finishing.
     */
    @Override
    public void onResumeFragments() {
        super.onResumeFragments();

        this.refreshAll();
        Fragment f = currentFragment();

        if (f instanceof BaseFragment)
            ((BaseFragment) f).onHostResumed();

        if (this.hasFragment(RatePrompt.class))
            ((RatePrompt) this.getFragment(RatePrompt.class)).refresh();

        if (!isFinishing())
            this.handleStartupAction(StartupActions.getResumeAction(this, getIntent().getAction()), "On_Startup");
    }

    @Override
    public void onBackStackChanged() {

    }

    /**
     * Switches the window to resize mode so the button stays above the soft keyboard; setAdjustPan
     * switches back to pan mode.
     */
    @Override
    public void showTranslateFab() {
        int mode = getWindow().getAttributes().softInputMode;
        if (mode != WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        if (!shouldShowTranslateFab())
            this.translateFab.setVisibility(View.VISIBLE);
        else
            this.hideTranslateFab();
    }

    @Override
    public void onPremiumCardClicked() {
        this.showGoPremium("Home_Card");
    }

    @Override
    public void onWotdReady() {
        if (this.shareFab != null && currentFragment() instanceof WordOfTheDayFragment) {
            FabShowHideBehavior.show(shareFab);
        }
    }

    /**
     * After a catalog update, refreshes the screen and runs the refresh-time startup action for
     * the launching intent's action.
     */
    @Override
    public void onCatalogUpdated() {
        this.refreshAll();
        this.handleStartupAction(StartupActions.getRefreshAction(this, getIntent().getAction()), "On_Startup");
    }

    /**
     * Dispatches by comparing the id against each drawer item id. Unknown ids return before the
     * analytics call; every other path logs and then reaches the final drawer call.
     */
    @Override
    public void onDrawerItemClicked(int which) {
        String category = "";

        if (which == drawerAdapter.getGoPremiumId()) {
            this.showGoPremium("Drawer_Menu");

        } else if (which == drawerAdapter.getHomeId()) {
            this.showHome();

        } else if (which == drawerAdapter.getDictionaryId()) {
            this.openDictionary();

        } else if (which == drawerAdapter.getFavoritesId()) {
            this.openBookmarks();

        } else if (which == drawerAdapter.getRecentId()) {
            this.openRecent();

        } else if (which == drawerAdapter.getShareId()) {
            ShareUtils.shareApp(this);

        } else if (which == drawerAdapter.getRateId()) {
            this.showRateOrStore();

        } else if (which == drawerAdapter.getSettingsId()) {
            this.openSettings(false);

        } else if (which == drawerAdapter.getAboutId()) {
            this.openAbout();

        } else if (which == drawerAdapter.getHelpId()) {
            this.openHelp();
        } else {
            drawerLayout.b();
            return;
        }

        AnalyticsLogger.logEvent(this, category);
        drawerLayout.b();
    }

    @Override
    public void onCatalogChanged(Catalog book) {
        this.refreshDrawer();
    }

    @Override
    public void showFavoritesFolder(String query) {
        this.showBookmarks(query);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * A touch-down outside the focused EditText's visible area clears its focus and hides the
     * keyboard. The event is still passed on, so the touched view also receives it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public void searchWord(String word) {
        this.showLookup(word, "search");
    }

    /**
     * Runs a search without forcing focus or keyboard; the search box listeners use it while the
     * user is typing.
     */
    public void searchQuietlyAndShow(String word) {
        this.showSearch(word, false);
    }

    @Override
    public void hideShareFab() {
        if (currentFragment() instanceof WordOfTheDayFragment) {
            FabShowHideBehavior.hide(shareFab);
        }
    }

    /**
     * Called once the app has initialised: refreshes the drawer and ads, schedules notifications
     * and runs the init-time startup action unless the activity is finishing.
     */
    @Override
    public void onInitialized() {
        this.refreshDrawer();
        this.updateAds();
        App.onAppInitialized(this);
        Notificator.scheduleNotifications(this);

        if (!isFinishing())
            this.handleStartupAction(StartupActions.getInitAction(this, getIntent().getAction()), "On_Startup");
    }

    /**
     * Looks the view up on every call instead of using the searchView field; both refer to the
     * same id.
     */
    @Override
    public SearchView getSearchView() {
        return findViewById(R.id.search_view);
    }

    @Override
    public void hideTranslateFab() {
        this.translateFab.setVisibility(View.GONE);
    }

    /**
     * 1001 is the language selector started by selectLanguage, 1002 is settings started by
     * openSettings, and 9003 is the camera preview started from the search view. The request codes
     * are repeated here as locals, so they must be kept equal to those callers.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        final int REQUEST_SWITCH = 1002;
        final int REQUEST_SELECT = 1001;

        super.onActivityResult(requestCode, resultCode, data);

        // After language selection, RESULT_OK leads to the premium offer and result -2 reloads the
        // catalog. In every case the search language, the open search screen, the saved text, the
        // drawer and the home card are then re-synced with the current dictionary.
        if (requestCode == REQUEST_SELECT) {
            if (Activity.RESULT_OK == resultCode) {
                showGoPremium("Lang_Switch");
            } else if (-2 == resultCode) {
                reloadCatalog(DictionaryManager.getInstance((Context) this).getCatalog());
            }
            DictionaryManager dm = DictionaryManager.getInstance((Context) this);
            String dbid = dm.getCurrentDictionaryId();
            DictionaryInfo dict = dm.getCatalog().findDictionary(dbid);
            if (searchView != null) {
                searchView.setLanguage(dict.getLanguage());
            }
            Fragment f = this.currentFragment();
            if (f instanceof SearchFragment) {
                ((SearchFragment) f).onDictionarySwitched(dict.getId());
            }
            restoreSearchText();

            this.refreshDrawer();

            if (this.currentFragment() instanceof HomeFragment) {
                showPremiumCard(!App.isPremium(this));
            }
        } else if (requestCode == REQUEST_SWITCH) {
            if (RESULT_OK == resultCode) {
                // Settings can ask for a full recreate through the result intent's
                // needToRecreateMain action; otherwise only the drawer is rebuilt.
                if (data != null && "needToRecreateMain".equals(data.getAction()))
                    recreate();
                else
                    refreshDrawer();
            }
        } else if (requestCode == 9003) {
            // The camera screen returns its recognised text as RESULT_CANCELED with a String
            // extra. It is submitted in a runnable posted to the main looper, which runs after
            // this callback returns.
            if (Activity.RESULT_CANCELED == resultCode && data != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        String text = data.getStringExtra("String");
                        getSearchView().setQuery(text, true);
                        if (data.hasExtra("VOICE_SEARCH"))
                            AnalyticsLogger.logEvent(MainActivity.this, "Search_Voice");
                    }
                });
            }
        }
    }

    /**
     * The interceptor gets the first chance to consume back, then the drawer check on the start
     * edge, and only then the default back handling.
     */
    @Override
    public void onBackPressed() {
        boolean interceptedByFragment = backPressInterceptor != null &&
                backPressInterceptor.handleBackPressed();
        if (!interceptedByFragment) {
            if (this.drawerLayout.g(Gravity.START)) {
                drawerLayout.b();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Views that reach the shared analytics call at the end are the switch button, the translate
     * button and the share button; every other branch returns before it.
     */
    @Override
    public void onClick(View v) {
        String analyticsId = "";
        if (v.getId() == R.id.buttonSwitchLanguage) {
            // Saves the text before setupSearchView, which ends with resetState, and writes it
            // back afterwards, so the query survives the language switch.
            switchLanguage();
            saveSearchText();
            setupSearchView();
            restoreSearchText();
        } else if (v.getId() == R.id.relativeLanguageFirst) {
            onLanguageFirstClick();
            return;
        } else if (v.getId() == R.id.relativeLanguageSecond) {
            onLanguageSecondClick();
            return;
        } else if (v == recentBack) {
            onBackPressed();
            return;
        } else if (v == recentClearAll) {
            confirmClearHistory();
            return;
        } else if (v == favoritesBack || v == aboutBack) {
            onBackPressed();
            return;
        } else if (v == wotdBack) {
            this.hideTranslateFab();
            onBackPressed();
            return;
        } else if (v == favoritesClearAll) {
            confirmClearBookmarks();
            return;
        } else if (v == favoritesNewFolder) {
            Fragment f = currentFragment();
            if (f instanceof FavoritesFragment) {
                ((FavoritesFragment) f).createFolder();
            }
            return;
        } else if (v == translateFab) {
            translateAndSearch();
            analyticsId = "";
        } else if (v == shareFab) {
            Fragment f = this.currentFragment();
            if (f instanceof WordOfTheDayFragment) {
                WordOfTheDayFragment part = (WordOfTheDayFragment) f;
                part.share();
            }
        } else {
            return;
        }

        AnalyticsLogger.logEvent(this, analyticsId);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * DictionaryManager init, storage init and loading the selection must come before initViews
     * and updateLanguageBar, which read the language and the dictionary list. A fresh start runs
     * setup if needed, starts the download check, shows home and registers the preference
     * listener. A restore only re-syncs the toolbar for the restored fragment and clears
     * pendingIntent. Both paths then register this activity with the app and with
     * DictionaryManager.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DictionaryManager.getInstance((Context) this).init(this);
        StorageInitializer.init(this);
        DictionaryManager.getInstance((Context) this).loadSelection(this);

        this.initViews();
        updateLanguageBar();

        if (null == savedInstanceState) {
            // Initially run only from onCreate()
            if (!App.isSetupDone(this)) {
                SetupHelper.start(this, this);
            }
            DownloadChecker.start(this, this, this);
            getSupportFragmentManager().a(this);
            this.showHome();
            this.registerPreferenceListener();
        } else {
            this.updateToolbarsFor(currentFragment());
            this.pendingIntent = false;
        }

        ((App) getApplication()).setListener((App.Listener) this);
        DictionaryManager.getInstance((Context) this).setSelectionListener((SelectionNotifier.Listener) this);
    }

    /**
     * Releases the banner and interstitial, and unregisters from DictionaryManager so it keeps no
     * listener pointing at a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        getSupportFragmentManager().b(this);
        if (adBanner != null) {
            adBanner.destroy();
        }
        if (this.tapToTranslate != null) {
            this.tapToTranslate.destroy();
        }
        super.onDestroy();
        DictionaryManager.getInstance((Context) this).setSelectionListener((SelectionNotifier.Listener) null);
    }

    /**
     * While not resumed, the intent is stored and flagged so that onResume replays it. While
     * resumed, the intent's action chooses the handler, and the WOTD and promo actions also log
     * the action for analytics. Actions not in the switch, and a null action, do nothing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (!this.isResumed()) {
            this.pendingIntent = true;
            this.setIntent(intent);
        } else {
            this.pendingIntent = false;

            String perspective = null;
            String action = intent.getAction();

            if (action != null) {
                switch (action) {
                    case "com.fenlerel.msdict.intent.action.ACTION_TTT_CLIPBOARD":
                        this.sendTttClipboard();
                        break;
                    case "com.fenlerel.msdict.intent.action.SHOW_LOOKUP":
                        this.searchWordDefault();
                        break;
                    case "com.fenlerel.msdict.intent.action.WOTD":
                        if (this.resumed) {
                            this.prepareForNavigation();
                            this.showWotd(Calendar.getInstance().getTimeInMillis());
                            perspective = action;
                        } else {
                            this.pendingIntent = true;
                        }
                        break;
                    case "com.fenlerel.msdict.intent.action.PERSONAL_PROMO":
                        if (this.resumed) {
                            this.prepareForNavigation();
                            if (!App.isPurchased(this, DictionaryManager.getInstance((Context) this).getCatalog().getProductId())) {
                                this.showGoPremium("");
                                perspective = action;
                            }
                        } else {
                            this.pendingIntent = true;
                        }
                        break;
                    case "com.fenlerel.msdict.intent.action.BULK_PROMO":
                        if (this.resumed) {
                            this.prepareForNavigation();
                            this.showGoPremium("");
                            perspective = action;
                        } else {
                            this.pendingIntent = true;
                        }
                        break;
                    case "android.intent.action.SEARCH":
                    case "com.fenlerel.msdict.intent.action.TTT_TRANSLATE":
                        this.handleIntentQuery(intent);
                        break;
                    case "com.fenlerel.msdict.intent.action.TTT":
                        this.openSettings(true);
                        break;
                    case "com.fenlerel.msdict.intent.action.DICTIONARY_SEARCH":
                        if (this.resumed) {
                            handleDataUri(intent);
                            this.openSettings(true);
                        } else {
                            this.pendingIntent = true;
                            this.openSettings(true);
                        }
                        break;
                }
            }

            if (perspective != null)
                AnalyticsLogger.logIntentAction(this, perspective);
        }
    }

    /**
     * The drawer toggle gets the first chance at the item; the home button otherwise acts as back.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (this.drawerToggle.onOptionsItemSelected(item))
            return true;

        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Clearing resumed makes onNewIntent defer intents until the next onResume.
     */
    @Override
    protected void onPause() {
        App.onActivityPaused();

        super.onPause();
        this.resumed = false;
        this.pauseAds();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.a();
    }

    /**
     * If RecreateFlag is set, it is cleared before recreate() so the recreated activity does not
     * loop. recreate() does not stop this method, so the lines below still run. A pending intent
     * is replayed after the search view listeners are in place, so its query is handled.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (RecreateFlag.isSet(this)) {
            RecreateFlag.set(this, false);
            this.recreate();
        }

        this.resumed = true;
        App.onActivityResumed();
        resumeAds();

        RateDialogFragment.onAppResumed(this);

        if (this.pendingIntent) {
            SearchView view = getSearchView();
            if (view != null && view.getOnQueryTextListener() == null)
                setupSearchView();

            this.onNewIntent(this.getIntent());
        }
    }

    /**
     * Only the translate-button setting is acted on: the search view is rebuilt and the new value
     * logged. Other keys are ignored.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (SettingsKeys.getTranslateButtonKey(this).equals(key)) {
            setupSearchView();
            String value = PreferenceManager.getDefaultSharedPreferences(this).getString(key, "");
            AnalyticsLogger.logEvent(this, "Setting_Translate_Button_"+ value);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        this.hideKeyboardAndRefresh();
    }

    public void clearMenu() {
        if (toolbar != null)
            toolbar.getMenu().clear();
    }

    /**
     * Creates the helper on the first call and asks it to load on every call.
     */
    public void initTapToTranslate() {
        if (tapToTranslate == null) {
            tapToTranslate = new InterstitialHelper(this);
        }

        tapToTranslate.load(this);
    }

    /**
     * Returns true only when the helper exists and its show call succeeds, and only then is the
     * notifier told that the interstitial was shown.
     */
    public boolean handleTapToTranslate() {
        boolean result = tapToTranslate != null && tapToTranslate.show(this);
        if (result) {
            TapToTranslateNotifier.onInterstitialShown(this);
        }
        return result;
    }

    public boolean isPopping() {
        return popping;
    }

    public void showSettings() {
        showFragment(TTTSettingsFragment.newInstance(), "SettingsFragment");
    }

    public void pauseAds() {
        if (adBanner != null) {
            adBanner.pause();
        }
    }

    public void resumeAds() {
        if (adBanner != null) {
            adBanner.resume(this);
        }
    }

    /**
     * Assumes the dictionary list has at least one entry: with an empty list the index calls
     * throw. With two or more dictionaries, direction 0 labels the first view with dictionary 0
     * and the second with dictionary 1; any other direction reverses them. With one dictionary,
     * the two labels show its source and target names. Translator-only mode shows the catalog
     * display name and an empty second label. The down arrow marks the label whose click opens the
     * language selector.
     */
    public void updateLanguageBar() {
        RelativeLayout languageBar = this.findViewById(R.id.relativeLanguageBar);
        RelativeLayout rlFirst = languageBar.findViewById(R.id.relativeLanguageFirst);
        RelativeLayout rlSecond = languageBar.findViewById(R.id.relativeLanguageSecond);
        TextView tvFirst = languageBar.findViewById(R.id.textLanguageFirst);
        TextView tvSecond = languageBar.findViewById(R.id.textLanguageSecond);
        List<DictionaryInfo> dictionaries = DictionaryManager.getInstance((Context) this).getDictionaries();

        final int ARROW_DOWN = R.drawable.arrow_down;
        if (!TranslatorMode.isTranslatorOnly(this)) {
            languageBar.setVisibility(View.VISIBLE);

            // Fill texts
            String firstText;
            String secondText;

            if (dictionaries.size() > 1) {
                if (DictionaryManager.getInstance((Context) this).getDirection() != 0) {
                    firstText = dictionaries.get(1).getName();
                    tvFirst.setText(firstText);
                    tvFirst.setCompoundDrawablesWithIntrinsicBounds(0, 0, ARROW_DOWN, 0);

                    secondText = dictionaries.get(0).getName();
                    tvSecond.setText(secondText);
                    tvSecond.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    firstText = dictionaries.get(0).getName();
                    tvFirst.setText(firstText);
                    tvFirst.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                    secondText = dictionaries.get(1).getName();
                    tvSecond.setText(secondText);
                    tvSecond.setCompoundDrawablesWithIntrinsicBounds(0, 0, ARROW_DOWN, 0);
                }
            } else {
                firstText = dictionaries.get(0).getSourceName();
                tvFirst.setText(firstText);
                tvFirst.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                secondText = dictionaries.get(0).getTargetName();
                tvSecond.setText(secondText);
                tvSecond.setCompoundDrawablesWithIntrinsicBounds(0, 0, ARROW_DOWN, 0);
            }
        } else {
            tvFirst.setText(Catalog.getDisplayName(this));
            tvFirst.setCompoundDrawablesWithIntrinsicBounds(0, 0, ARROW_DOWN, 0);
            String secondText = "";
            tvSecond.setText(secondText);
            tvSecond.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // Listeners are reattached on every call; this is cheap because all of them point at this
        // activity's onClick.
        ImageButton switchLanguages = languageBar.findViewById(R.id.buttonSwitchLanguage);
        switchLanguages.setOnClickListener(this);
        rlFirst.setOnClickListener(this);
        rlSecond.setOnClickListener(this);
    }

    /**
     * Installs every search box listener. updateToolbarsFor, onResume and the preference change
     * handler call it whenever the query listener is missing or the translate-button setting
     * changes. It ends with resetState.
     */
    public void setupSearchView() {
        final SearchView sv = this.getSearchView();
        if (sv != null) {
            sv.setImeAction(EditorInfo.IME_ACTION_GO);
            sv.setQueryHint(this.getString(R.string.search_field_hint));
            sv.setLanguage(DictionaryManager.getInstance((Context) this).getLanguage());
            sv.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    return false;
                }
            });
            sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // The search runs before the checks below; then a single-word query outside
                    // translator-only mode may open the selected result directly. Splitting the
                    // trimmed text on spaces gives one element for an empty string, so an empty
                    // submit also counts as one word.
                    MainActivity.this.searchQuietlyAndShow(query);
                    Fragment f = MainActivity.this.currentFragment();
                    boolean isQuickSearch = f instanceof SearchFragment;
                    boolean hyperlinkSupported = query.trim().split(" ").length <= 1 && !TranslatorMode.isTranslatorOnly(MainActivity.this);
                    if (hyperlinkSupported) {
                        if (isQuickSearch) {
                            SearchResult listItem = ((SearchFragment) f).getSelectedResult();
                            if (listItem == null) {
                                return false;
                            }
                            String url = listItem.getUrl();
                            if (url == null) {
                                return false;
                            }
                            // In lookup mode, the selected result's URL gets a type 2 headword
                            // query appended after a question mark; false is returned when there
                            // is no selected result or URL.
                            if (sv.isLookupMode()) {

                                QueryUri uri = new QueryUri();
                                uri.setType((byte) 2);
                                uri.setHeadword(query);
                                String uriString = url + "?" + uri.toString();
                                MainActivity.this.openUrl(uriString);

                                return true;
                            }
                        }
                        return false;
                    } else {
                        // Multi-word or translator-only submits go through the same path as
                        // tapping the translate button.
                        MainActivity.this.onClick(MainActivity.this.translateFab);
                    }
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Multi-word text searches and offers translation. For a single word, the
                    // translate button is hidden in lookup mode and shown otherwise. Empty text
                    // returns home. A string of spaces is not empty to TextUtils, so it still
                    // reaches searchQuietlyAndShow.
                    if (newText.trim().split(" ").length != 1) {
                        MainActivity.this.searchQuietlyAndShow(newText);
                        MainActivity.this.showTranslateFab();
                    } else {
                        if (sv.isLookupMode()) {
                            MainActivity.this.hideTranslateFab();
                        } else {
                            MainActivity.this.showTranslateFab();
                        }
                        if (TextUtils.isEmpty(newText)) {
                            MainActivity.this.showHome();
                        } else {
                            MainActivity.this.searchQuietlyAndShow(newText);
                        }
                    }
                    return true;
                }
            });

            sv.setOnActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // One word opens a type 2 headword URL, prefixed with the current dictionary
                    // id when there is one, so with id D it becomes D?query. Several words go
                    // through the translate button path instead.
                    String[] trimmed = sv.getQuery().toString().trim().split(" ");
                    if (trimmed.length == 1) {
                        String query = trimmed[0];
                        QueryUri uri = new QueryUri();
                        uri.setHeadword(query);
                        uri.setType((byte) 2);
                        String uriString = "?" + uri.toString();
                        DictionaryManager dm = DictionaryManager.getInstance((Context) MainActivity.this);
                        String bcid = dm.getCurrentDictionaryId();
                        if (bcid != null)
                            uriString = bcid + uriString;
                        MainActivity.this.openUrl(uriString);
                    } else {
                        MainActivity.this.onClick(MainActivity.this.translateFab);
                    }
                    return true;
                }
            });

            sv.setOnCameraClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent = new Intent(MainActivity.this, LivePreviewActivity.class);
                    // Request code 9003 is matched in onActivityResult, which reads the recognised
                    // text back from the result.
                    MainActivity.this.startActivityForResult(intent, 9003);
                }
            });
            sv.resetState();
        }
    }

    /**
     * Passes a null word, so the lookup fragment is created with no query.
     */
    public void searchWordDefault() {
        searchWord(null);
    }

    /**
     * A fragment that installs this interceptor returns true from handleBackPressed to consume
     * back before the drawer and default handling run.
     */
    public interface BackPressInterceptor {
        boolean handleBackPressed();
    }
}
