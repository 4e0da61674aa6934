/*
 * Shows one translation and the stored history in a RecyclerView driven by TranslationAdapter, and
 * takes the adapter's input, result, edit, language and swipe callbacks itself. Text from any
 * entry point goes through translateText, which checks connectivity and, when auto-detect is on,
 * runs LanguageDetector first; translate then saves the input language, builds a ConversationTurn
 * and runs a TranslationTask on the thread pool. TranslationResultListener stores the result in
 * translation, pushes it to the adapter and the activity callback, and appends it to HistoryStore.
 * newInstance packs translation, autoTranslate and translationFromCamera under the ARG_ keys, I1
 * reads them back, preferring a saved bundle, and f2 writes them out again.
 */
package app.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlerel.oxfordtranslator.activity.ActivitySelectLanguage;

import java.util.List;

import app.analytics.Analytics;
import app.conversation.Conversation;
import app.conversation.ConversationTurn;
import app.detect.LanguageDetector;
import app.device.ConnectivityUtil;
import app.device.DimenUtils;
import app.device.SoftKeyboardListener;
import app.fragment.BaseFragment;
import app.home.HistoryStore;
import app.lang.LanguageUtils;
import app.lang.PromoNotifier;
import app.jalvirex.BaseAppActivity;
import app.prefs.PrefStore;
import app.res.main.ColorRes;
import app.res.main.IdsMain;
import app.res.main.LayoutIds;
import app.res.main.ResourceIdSubset;
import app.res.main.ResourceIdTable;
import app.search.SearchResultsAdapter;
import app.swipe.DragItemTouchHelper;
import app.dictionary3.ReportRow;
import app.dictionary3.TranslationTask;
import speech.AudioPlayer;
import speech.SpeechCallback;
import holder.CompactHolder;
import holder.EditorListener;
import holder.InputActionListener;
import holder.PhraseHolder;
import holder.ResultActionListener;
import holder.ResultHolder;
import holder.SentenceHolder;
import holder.TranslationAdapter;
import holder.WordHolder;

/**
 * Implements every callback interface the adapter, touch helper, speech engine and keyboard
 * listener need, so this one object is passed to each of them as listener.
 */
public class TranslationFragment extends BaseFragment implements ResultActionListener,
                                                                 InputActionListener,
                                                                 TextView.OnEditorActionListener,
                                                                 TextToSpeech.OnInitListener, EditorListener,
                                                                 DragItemTouchHelper.SwipeListener,
                                                                 DragItemTouchHelper.ButtonClickListener,
                                                                 SoftKeyboardListener.KeyboardVisibilityCallback {
    /**
     * These keys are shared by newInstance, f2 and I1; renaming one breaks restoring that value.
     */
    private static final String ARG_AUTO_TRANSLATION = "ARG_AUTO_TRANSLATION"

            ;
    private static final String ARG_TRANSLATION = "ARG_TRANSLATION";

    private static final String ARG_TRANSLATION_FROM_CAMERA = "ARG_TRANSLATION_FROM_CAMERA"

            ;
    /**
     * Created in M1; every method that touches it relies on M1 having run first.
     */
    private TranslationAdapter adapter;

    /**
     * One-shot flag: e2 translates once when it is set and then clears it.
     */
    private boolean autoTranslate;

    private RecyclerView recyclerView;
    /**
     * Null unless the object E0() returns implements TranslationView; R1 sets it back to null.
     */
    private TranslationView resultsListener;
    private SearchResultsAdapter.SearchListener speechListener;
    /**
     * The result the adapter currently shows; replaced by new results, edits and history picks.
     */
    private ReportRow translation;
    /**
     * Holds only the latest task, so h2 cancels just that one.
     */
    private TranslationTask translationTask;

    /**
     * While true, translate skips the analytics log and onTranslated skips onTranslationCompleted;
     * onTranslated then resets it, so only the first result after the flag is set is treated this
     * way.
     */
    private boolean translationFromCamera;
    /**
     * Created in M1, stopped in h2 and shut down in R1.
     */
    private AudioPlayer voiceInput;

    class ResultSwipeHelper extends DragItemTouchHelper {
        ResultSwipeHelper(Context context, RecyclerView list, int buttonWidth) {
            super(context, list, buttonWidth);
        }

        /**
         * Gives 0 for a -1 from holder.r(), for any holder that is not a ResultHolder, and for a
         * pinned index; otherwise it returns what DragItemTouchHelper.E computes.
         */
        public int E(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
            int actionState = 0;
            int position = holder.r();
            // only result rows that the adapter allows to remove can be swiped
            if (position != -1 && (holder instanceof ResultHolder)) {
                // The pin check uses the index getTranslationIndex derives from the row position,
                // not the raw position.
                int translationResultFromPos = TranslationFragment.this.adapter.getTranslationIndex(position);
                if (!TranslationFragment.this.adapter.isPinned(TranslationFragment.this.E0(), translationResultFromPos)) {
                    actionState = super.E(recyclerView, holder);
                }
            }
            return actionState;
        }

        @Override
        public void addSwipeButtons(RecyclerView.ViewHolder holder, List<DragItemTouchHelper.SwipeButton> decorItems) {
            // One button per row, coloured from ColorRes, with the fragment passed as the last
            // argument so clicks arrive in onSwipeButtonClick.
            DragItemTouchHelper.SwipeButton decorationItem = new DragItemTouchHelper.SwipeButton(TranslationFragment.this.E0(), TranslationFragment.this.L0().getResources().getColor(ColorRes.swipeButtonBackground), TranslationFragment.this);
            decorationItem.setIcon(IdsMain.swipeButtonIcon);
            // 8 dp converted to pixels so the corner radius scales with screen density.
            float dis = DimenUtils.dpToPx((float) 8);
            // CompactHolder gets top corners, WordHolder bottom, SentenceHolder both, and
            // PhraseHolder or any other type none; the first instanceof that matches decides.
            if (holder instanceof CompactHolder) {
                decorationItem.setTopRadius(dis);
            } else if (holder instanceof PhraseHolder) {
                // no rounded corners
            } else if (holder instanceof WordHolder) {
                decorationItem.setBottomRadius(dis);
            } else if (holder instanceof SentenceHolder) {
                decorationItem.setTopRadius(dis);
                decorationItem.setBottomRadius(dis);
            }
            decorItems.add(decorationItem);
        }
    }

    /**
     * Hands touches to the helper's touchListener only while a swipe is active; returning false
     * otherwise leaves scrolling and row taps to RecyclerView.
     */
    class SwipeTouchListener implements RecyclerView.OnItemTouchListener {
        private final DragItemTouchHelper itemTouchHelper;

        SwipeTouchListener(DragItemTouchHelper itemTouchHelper) {
            this.itemTouchHelper = itemTouchHelper;
        }

        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent event) {
            if (itemTouchHelper.isSwipeActive()) {
                return itemTouchHelper.touchListener.onTouch(view, event);
            }
            return false;
        }

        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        public void onTouchEvent(RecyclerView view, MotionEvent event) {
        }
    }

    class TranslationResultListener implements TranslationTask.TaskListener {
        TranslationResultListener() {}

        public void onTranslationFailed() {
        }

        /**
         * A result that arrives while E0() returns null is dropped without touching fields or
         * history.
         */
        public void onTranslated(ReportRow result) {
            if (TranslationFragment.this.E0() != null) {
                // A missing translation falls back to the source text, so the adapter, the
                // callbacks and history get text instead of null.
                if (result.getTranslation() == null) {
                    result.setTranslation(result.getText());
                }
                TranslationFragment.this.translation = result;
                // Passes true here and when a history item is picked, and false in
                // onTranslationEdited.
                TranslationFragment.this.adapter.setTranslation(TranslationFragment.this.translation, true);
                TranslationFragment.this.resultsListener.onTranslationChanged(result);
                if (!TranslationFragment.this.translationFromCamera) {
                    TranslationFragment.this.resultsListener.onTranslationCompleted(result);
                }
                TranslationFragment.this.translationFromCamera = false;
                // History is reloaded, appended with the result's id, both texts and both locales,
                // then handed to the adapter so the list shows the new entry.
                HistoryStore history = HistoryStore.loadHistory(TranslationFragment.this.E0());
                history.addTranslation(result.getId(), result.getText(), result.getTranslation(), result.getInputLocale(), result.getOutputLocale());
                TranslationFragment.this.adapter.setHistory(history);
            }
        }
    }

    class SpeechErrorCallback implements SpeechCallback {
        SpeechErrorCallback() {
        }

        /**
         * Shows a message only when the error happens offline; errors while connected show
         * nothing, and the message text is not used.
         */
        public void onError(String message) {
            if (TranslationFragment.this.E0() != null && !ConnectivityUtil.isConnected(TranslationFragment.this.E0())) {
                AudioPlayer.showNoConnectionError(TranslationFragment.this.E0());
            }
        }
    }

    /**
     * Removes the row at position unless its result index is pinned; any exception from the lookup
     * or removal is caught and ignored.
     */
    private void translateItem(int position) {
        try {
            int translationResultFromPos = this.adapter.getTranslationIndex(position);
            if (!this.adapter.isPinned(E0(), translationResultFromPos)) {
                this.adapter.removeItem(E0(), position, translationResultFromPos);
            }
        } catch (Exception e) {
        }
    }

    /**
     * A null translationResult leaves out ARG_TRANSLATION, so I1 keeps translation null; both
     * flags are always written.
     */
    public static TranslationFragment newInstance(ReportRow translationResult, boolean autoTranslate2, boolean translatedFromCamera) {
        TranslationFragment fragment = new TranslationFragment();
        Bundle arguments = new Bundle();
        if (translationResult != null) {
            arguments.putParcelable(ARG_TRANSLATION, translationResult);
        }
        arguments.putBoolean(ARG_AUTO_TRANSLATION, autoTranslate2);
        arguments.putBoolean(ARG_TRANSLATION_FROM_CAMERA, translatedFromCamera);
        fragment.R2(arguments);
        return fragment;
    }

    /**
     * Each callback is cast only after an instanceof check, so an object lacking an interface
     * leaves that field null.
     */
    public void F1(Context context) {
        super.F1(context);
        if (E0() instanceof TranslationView) {
            this.resultsListener = (TranslationView) E0();
        }
        if (E0() instanceof SearchResultsAdapter.SearchListener) {
            this.speechListener = (SearchResultsAdapter.SearchListener) E0();
        }
    }

    /**
     * Shuts down voice input and drops both callbacks; the null checks in other methods rely on
     * this.
     */
    public void R1() {
        super.R1();
        if (this.voiceInput != null) {
            this.voiceInput.shutdown();
        }
        this.resultsListener = null;
        this.speechListener = null;
    }

    /**
     * A saved bundle wins over J0(); with one, absent keys read back as null or false, while
     * without one each key is read only if present, so missing ones keep the field defaults.
     */
    public void I1(Bundle savedInstanceState) {
        super.I1(savedInstanceState);
        if (savedInstanceState != null) {
            this.translation = (ReportRow) savedInstanceState.getParcelable(ARG_TRANSLATION);
            this.autoTranslate = savedInstanceState.getBoolean(ARG_AUTO_TRANSLATION);
            this.translationFromCamera = savedInstanceState.getBoolean(ARG_TRANSLATION_FROM_CAMERA);
        } else {
            if (J0().containsKey(ARG_TRANSLATION)) {
                this.translation = (ReportRow) J0().getParcelable(ARG_TRANSLATION);
            }
            if (J0().containsKey(ARG_AUTO_TRANSLATION)) {
                this.autoTranslate = J0().getBoolean(ARG_AUTO_TRANSLATION);
            }
            if (J0().containsKey(ARG_TRANSLATION_FROM_CAMERA)) {
                this.translationFromCamera = J0().getBoolean(ARG_TRANSLATION_FROM_CAMERA);
            }
        }
        T2(true);
    }

    @Override
    public void L1(Menu menu, MenuInflater inflater) {
        // The menu resource is inflated into the given menu before the superclass call.
        inflater.inflate(ResourceIdSubset.translationMenu, menu);
        super.L1(menu, inflater);
    }

    /**
     * voiceInput has to exist before the adapter, which takes it in its constructor, and the
     * adapter has to be set before setupItemTouch attaches swipe handling to the list.
     */
    public View M1(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(LayoutIds.fragmentTranslation, null, false);
        this.voiceInput = new AudioPlayer(E0(), new SpeechErrorCallback());
        this.voiceInput.setOnInitListener(this);
        this.recyclerView = view.findViewById(ResourceIdTable.translationList);

        this.adapter = new TranslationAdapter(this.translation,
                              HistoryStore.loadHistory(E0()),
                              this.voiceInput,
                              this,
                              this);

        adapter.setEditorListener(this);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(L0()));
        // Keyboard show and hide events then arrive in onKeyboardVisibilityChanged.
        SoftKeyboardListener.attachListener(E0(), this);
        setupItemTouch();
        return view;
    }

    private void setupItemTouch() {

        // Swipe buttons are 100 dp wide, converted to pixels for the helper.
        final DragItemTouchHelper itemTouchHelper = new ResultSwipeHelper(E0(),
                this.recyclerView,
                (int) DimenUtils.dpToPx(100));

        itemTouchHelper.setSwipeListener(this);
        this.recyclerView.addOnItemTouchListener(new SwipeTouchListener(itemTouchHelper));
    }

    /**
     * The translation key is written only when non-null; both flags are always saved.
     */
    public void f2(Bundle bundle) {
        if (this.translation != null) {
            bundle.putParcelable(ARG_TRANSLATION, this.translation);
        }
        bundle.putBoolean(ARG_AUTO_TRANSLATION, this.autoTranslate);
        bundle.putBoolean(ARG_TRANSLATION_FROM_CAMERA, this.translationFromCamera);
        super.f2(bundle);
    }

    /**
     * Auto-translation runs at most once, since the flag is cleared right after; the banner shows
     * only when the feature is not enabled.
     */
    public void e2() {
        super.e2();
        if (this.autoTranslate && this.translation != null) {
            translateText(this.translation.getText());
            this.autoTranslate = false;
        }
        this.adapter.setBannerVisible(!BaseAppActivity.isFeatureEnabled());
    }

    /**
     * Stops playback, cancels the running task with interruption allowed, and then lets the
     * adapter react.
     */
    public void h2() {
        super.h2();
        this.voiceInput.stop();
        if (this.translationTask != null) {
            this.translationTask.cancel(true);
        }
        this.adapter.onHostStopped(E0());
    }

    /**
     * Translates the current translation's text again and hides the soft keyboard.
     */
    public void onResultTranslateClick(Button button) {
        translateText(this.translation.getText());
        SoftKeyboardListener.hideKeyboardFromActivity(E0());
    }

    /**
     * With no current translation nothing is translated, but the keyboard is still hidden.
     */
    public void onTranslateClick(Button button) {
        if (this.translation != null) {
            translateText(this.translation.getText());
        }
        SoftKeyboardListener.hideKeyboardFromActivity(E0());
    }

    /**
     * Offline, only the no-connection message is shown; null or empty text is ignored by
     * TextUtils.isEmpty.
     */
    private void translateText(final String text) {
        if (!ConnectivityUtil.isConnected(E0())) {
            ConnectivityUtil.showNoConnectionMessage(E0());
        } else if (!TextUtils.isEmpty(text)) {
            if (PrefStore.isAutoDetectEnabled(E0())) {
                new LanguageDetector(text,
                        new LanguageDetector.Callback() {
                            public void onLanguageDetected(s8.a_2 soLanguage) {
                            // The detected language is matched against known locales by
                            // LanguageUtils.findLocaleMatch before translating.
                            String inLang = LanguageUtils.findLocaleMatch(TranslationFragment.this.E0(), soLanguage.b());
                            TranslationFragment.this.translate(text, inLang);
                            }
                });
                // Returning here keeps the stored input language from also being used for the same
                // text.
                return;
            }
            translate(text, PrefStore.getInputLanguage(E0()));
        }
    }

    private void translate(String inputText, String inLang) {
        // Saves inLang as the input preference, so a detected language becomes the selected one.
        PrefStore.setInputLanguage(E0(), inLang);
        String outLang = PrefStore.getOutputLanguage(E0());
        ConversationTurn turn = new ConversationTurn(inLang, inputText, outLang);
        if (!this.translationFromCamera) {
            Analytics.logTranslation(E0(), inLang, outLang, "Text");
        }
        this.translationTask = new TranslationTask(turn, new TranslationResultListener(), E0());
        // THREAD_POOL_EXECUTOR lets tasks run in parallel instead of on AsyncTask's serial
        // default.
        this.translationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * The status value is ignored; the adapter is told speech is ready whatever it is.
     */
    public void onInit(int status) {
        this.adapter.onSpeechReady();
    }

    public void onSuggestionPicked(Conversation conversation) {
        if (this.resultsListener != null) {
            this.resultsListener.openConversation(conversation);
        }
    }

    public void D1(int requestCode, int resultCode, Intent data) {
        super.D1(requestCode, resultCode, data);
        // After the adapter refreshes its languages, the current text is translated again and
        // reported to resultsListener.
        if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
            this.adapter.onLanguagesChanged();
            if (this.translation != null) {
                translateText(this.translation.getText());
                this.resultsListener.onTranslationChanged(this.translation);
            }
        }
    }

    /**
     * Puts the text on the clipboard as plain text labelled "Copied Text"; the view is not used.
     */
    public void onCopyClick(ImageView view, String text) {
        ((ClipboardManager) E0().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("Copied Text", text));
    }

    public void onResultTextDone(ImageView view, String text, boolean isEdit) {
        // Only a finished entry with isEdit false starts a translation.
        if (!isEdit) {
            translateText(text);
        }
    }

    public void onInputTextDone(ImageView view, String text, boolean isEdit) {
        if (!isEdit) {
            translateText(text);
        }
    }

    /**
     * Translates for any action id; returning false leaves the event to the default editor
     * handling.
     */
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        translateText(v.getText().toString());
        return false;
    }

    /**
     * Puts the adapter into edit mode and notifies the activity if a callback is set;
     * onEditFinished undoes both.
     */
    public void onEditStarted() {
        this.adapter.setEditMode(true);
        if (this.resultsListener != null) {
            this.resultsListener.onEditModeStarted();
        }
    }

    public void onEditFocusChanged(boolean isEdit) {
        // Only entering edit mode refreshes the list; losing focus changes nothing.
        if (isEdit) {
            this.adapter.notifyDataSetChanged();
        }
    }

    public void onResultsChanged() {
        this.adapter.notifyDataSetChanged();
    }

    public void onEditFinished() {
        this.adapter.setEditMode(false);
        if (this.resultsListener != null) {
            this.resultsListener.onEditModeFinished();
        }
    }

    public void onHistoryChanged() {
        this.adapter.notifyDataSetChanged();
    }

    public void onItemSwiped(int position) {
        translateItem(position);
    }

    public void onSwipeButtonClick(int position) {
        translateItem(position);
    }

    /**
     * -1 is MATCH_PARENT: the width always fills, and the height becomes keyboardHeight while the
     * keyboard is visible (800 gives 800 px), otherwise it fills the parent.
     */
    public void onKeyboardVisibilityChanged(boolean visible, int keyboardHeight) {
        this.recyclerView.setLayoutParams(visible ? new FrameLayout.LayoutParams(-1, keyboardHeight) : new FrameLayout.LayoutParams(-1, -1));
    }

    public void onWordClick(String translatedText) {
        if (this.speechListener != null) {
            this.speechListener.onItemSelected(translatedText);
        }
    }

    /**
     * The banner shows only when not checkable; needs the adapter from M1.
     */
    public void setCheckable(boolean checkable) {
        super.setCheckable(checkable);
        this.adapter.setBannerVisible(!checkable);
    }


    /**
     * Shows the edited result with false passed to setTranslation and starts no new request.
     */
    public void onTranslationEdited(ReportRow result) {
        this.translation = result;
        this.adapter.setTranslation(this.translation, false);
        if (this.resultsListener != null) {
            this.resultsListener.onTranslationChanged(this.translation);
        }
    }

    public void onHistoryItemClick(ReportRow result) {
        this.translation = result;
        if (this.resultsListener != null) {
            this.resultsListener.onTranslationChanged(result);
        }
        String inputLocale = result.getInputLocale();
        String outputLocale = result.getOutputLocale();
        // Stored locale codes are expanded, and each preference is written only when it differs
        // from the current value.
        String expandedInputLanguageLocale = LanguageUtils.expandLocaleCode(inputLocale);
        String expandedOutputLanguageLocale = LanguageUtils.expandLocaleCode(outputLocale);
        if (!expandedInputLanguageLocale.equals(PrefStore.getInputLanguage(J2()))) {
            PrefStore.putString(J2(), "PREF_INPUT", expandedInputLanguageLocale);
        }
        if (!expandedOutputLanguageLocale.equals(PrefStore.getOutputLanguage(J2()))) {
            PrefStore.putString(J2(), "PREF_OUTPUT", expandedOutputLanguageLocale);
        }
        this.adapter.setTranslation(this.translation, true);
        this.recyclerView.m1(0);
    }

    /**
     * Both input buttons open the same selector for PREF_INPUT and both output buttons use
     * PREF_OUTPUT, the keys onHistoryItemClick also writes.
     */
    public void onInputLanguageClick(ImageView el) {
        ActivitySelectLanguage.startForResult(this, "PREF_INPUT", true);
    }

    public void onResultInputLanguageClick(ImageView el) {
        ActivitySelectLanguage.startForResult(this, "PREF_INPUT", true);
    }

    public void onOutputLanguageClick(ImageView el) {
        ActivitySelectLanguage.startForResult(this, "PREF_OUTPUT", true);
    }

    public void onResultOutputLanguageClick(ImageView el) {
        ActivitySelectLanguage.startForResult(this, "PREF_OUTPUT", true);
    }

    public void onPremiumBannerClick(View view) {
        String screenName;
        // The screen name passed to openPremium depends on whether a promo is active.
        if (!PromoNotifier.isPromoActive(E0())) {
            screenName = "HomePremiumBanner";
        } else {
            screenName = "HomePremiumBannerPromo";
        }
        this.resultsListener.openPremium(screenName);
    }
}
