/*
 * Drives a two-field editor card in a RecyclerView: a primary and a secondary input, each with
 * flag, label, action, clear, mic and add controls, plus a side button and a suggestion panel.
 * bindModel loads a ReportRow into the inputs with the text watchers detached; after that the
 * watchers keep the row in step with typing and report changes through EditorCallback. applyState
 * swaps the language preferences, the row's languages and texts, and the two inputs' contents; it
 * runs from the side button, the secondary add button, and edits to the secondary text. Keyboard
 * visibility, relayed through onKeyboardVisibilityChanged, sets the focused flag and expands the
 * focused row; when the keyboard hides, the row layout is restored and any swap held back in
 * pendingSync is settled.
 */
package holder;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import audio.AudioPlayer;
import com.fenlerel.msdict.viewer.views.CutCopyPasteEditText;
import app.dictionary3.ReportRow;
import app.device.DeviceUtils;
import device.KeyboardVisibility.KeyboardVisibilityCallback;
import app.navigation.PronunciationButtons;
import settings.AdviceSettings;
import settings.PrefStore;
import app.lang.LanguageUtils;
import app.lang.PopupManager;
import app.lang.ShareHelper;

import java.util.Objects;

/**
 * Views are looked up once in the constructor and kept in public fields, so a recycled holder
 * reuses them; only model, focused and pendingSync change per bind.
 */
public class EditorHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, KeyboardVisibilityCallback {

    public LinearLayout secondaryExtras;
    public TextView secondaryLabel;
    public ConstraintLayout secondaryRow;
    public ConstraintLayout primaryRow;
    public ImageView secondaryFlag;
    private ImageView primaryHintIconAlt;
    public ImageView secondaryAction;
    public ImageView secondaryClear;
    public CutCopyPasteEditText secondaryInput;
    public RelativeLayout sideRow;
    private ImageView secondaryHintIconAlt;
    public ImageView primaryFlag;
    public Button secondaryAddButton;
    public ImageView sideButton;
    public ImageView primaryAction;
    public Button primaryAddButton;
    public ImageView primaryClear;
    public CutCopyPasteEditText primaryInput;
    public TextView primaryLabel;
    public RelativeLayout suggestionPanel;
    public ImageView secondaryMic;
    private ImageView primaryHintIcon;
    public LinearLayout primaryExtras;
    public ImageView suggestionPaste;
    public ImageView suggestionNext;
    private ImageView secondaryHintIcon;
    public ImageView primaryMic;
    public ImageView suggestionSearch;
    public ImageView suggestionPrev;
    public CardView card;
    public ImageView suggestionClear;
    /**
     * Created once in attachListeners and reused, so setPrimaryText and setSecondaryText can
     * detach and reattach the same instance without ever registering a second watcher.
     */
    private PrimaryTextWatcher primaryWatcher;
    private SecondaryTextWatcher secondaryWatcher;
    private PrimaryCutListener primaryCutListener;
    private SecondaryCutListener secondaryCutListener;
    /**
     * Owns the hint icons and audio playback for both inputs; most actions that change text call
     * stopAndRefresh or refreshState on it first.
     */
    private PronunciationButtons presenter;
    /**
     * Null until bindModel receives a row, and bindModel may set it back to null; the watchers and
     * onClick check for null, but applyState reads it unchecked once it gets past the
     * dual-language branch.
     */
    private ReportRow model;
    /**
     * Set by SecondaryTextWatcher when the secondary text changes while the keyboard is up;
     * onKeyboardVisibilityChanged consumes it on hide through resetPending.
     */
    private boolean pendingSync;
    /**
     * Mirrors keyboard visibility from onKeyboardVisibilityChanged, not view focus; the watchers
     * use it to choose between deferring and applying changes.
     */
    private boolean focused;
    /**
     * May be null; onClick then does nothing at all, including the local clear actions, and the
     * other call sites skip their notifications.
     */
    private EditorCallback callback;

    /**
     * Must be given a parent whose context is an Activity, because the presenter is built with
     * that cast.
     */
    public EditorHolder(ViewGroup parent, AudioPlayer player, EditorCallback cb) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(app.res.main.LayoutIds.editor_card, parent, false));
        callback = cb;
        model = null;
        focused = false;
        pendingSync = false;

        card = itemView.findViewById(app.res.main.ResourceIdTable.card);
        bindPrimaryViews();
        bindSideView();
        bindSecondaryViews();
        bindExtraViews();
        attachListeners();

        // Built last because it needs the hint icons and inputs bound above; the watchers attached
        // earlier call into it, so no text change may happen before this line.
        presenter = new PronunciationButtons(
                (Activity) parent.getContext(), player,
                primaryHintIcon, primaryHintIconAlt,
                secondaryHintIcon, secondaryHintIconAlt,
                primaryInput, secondaryInput);
    }

    /**
     * Starts from the primary language's display name and appends " - " plus the paired language's
     * name only when the primary field has text, dual-language mode is on, and a paired code
     * exists; otherwise the label is the single name.
     */
    private String buildLabel(Context ctx, String primaryLang, String secondaryLang) {
        String label = LanguageUtils.getLanguageDisplayName(ctx, primaryLang);
        if (primaryInput.getText().length() > 0
                && PrefStore.isDualLanguage(ctx)
                && secondaryLang != null) {
            label = label + " - " + LanguageUtils.getLanguageDisplayName(ctx, secondaryLang);
        }
        return label;
    }

    /**
     * Returns GONE only when both strings are empty: ("", "") gives GONE, while ("a", "") gives
     * VISIBLE; neither argument may be null.
     */
    private int emptyVisibility(String a, String b) {
        return (a.isEmpty() && b.isEmpty()) ? View.GONE : View.VISIBLE;
    }

    private void bindPrimaryViews() {
        primaryRow = card.findViewById(app.res.main.ResourceIdTable.primary_row);
        primaryFlag = primaryRow.findViewById(app.res.main.ResourceIdTable.primary_flag);
        primaryAction = primaryRow.findViewById(app.res.main.ResourceIdTable.primary_action);
        primaryLabel = primaryRow.findViewById(app.res.main.ResourceIdTable.primary_label);
        primaryInput = primaryRow.findViewById(app.res.main.ResourceIdTable.primary_input);
        primaryClear = primaryRow.findViewById(app.res.main.ResourceIdTable.primary_clear);
        primaryMic = primaryRow.findViewById(app.res.main.ResourceIdTable.primary_mic);
        primaryExtras = primaryRow.findViewById(app.res.main.ResourceIdTable.primary_extras);
        primaryAddButton = primaryRow.findViewById(app.res.main.ResourceIdTable.primary_add_button);
        // hint_icon and hint_icon_alt appear in both rows, so searching within primaryRow rather
        // than the whole card picks this row's copies.
        primaryHintIcon = primaryRow.findViewById(app.res.main.ResourceIdTable.hint_icon);
        primaryHintIconAlt = primaryRow.findViewById(app.res.main.ResourceIdTable.hint_icon_alt);
    }

    private void bindSecondaryViews() {
        secondaryRow = card.findViewById(app.res.main.ResourceIdTable.secondary_row);
        secondaryFlag = secondaryRow.findViewById(app.res.main.ResourceIdTable.secondary_flag);
        secondaryAction = secondaryRow.findViewById(app.res.main.ResourceIdTable.secondary_action);
        secondaryLabel = secondaryRow.findViewById(app.res.main.ResourceIdTable.secondary_label);
        secondaryInput = secondaryRow.findViewById(app.res.main.ResourceIdTable.secondary_input);
        secondaryClear = secondaryRow.findViewById(app.res.main.ResourceIdTable.secondary_clear);
        secondaryMic = secondaryRow.findViewById(app.res.main.ResourceIdTable.secondary_mic);
        secondaryAddButton = secondaryRow.findViewById(app.res.main.ResourceIdTable.secondary_add_button);
        secondaryExtras = secondaryRow.findViewById(app.res.main.ResourceIdTable.secondary_extras);
        // The same ids as the primary row's hint icons, resolved inside secondaryRow so that each
        // row gets its own pair.
        secondaryHintIcon = secondaryRow.findViewById(app.res.main.ResourceIdTable.hint_icon);
        secondaryHintIconAlt = secondaryRow.findViewById(app.res.main.ResourceIdTable.hint_icon_alt);
    }

    private void bindExtraViews() {
        suggestionPanel = card.findViewById(app.res.main.ResourceIdTable.suggestion_panel);
        suggestionClear = suggestionPanel.findViewById(app.res.main.ResourceIdTable.suggestion_clear);
        suggestionSearch = suggestionPanel.findViewById(app.res.main.ResourceIdTable.suggestion_search);
        suggestionNext = suggestionPanel.findViewById(app.res.main.ResourceIdTable.suggestion_next);
        suggestionPrev = suggestionPanel.findViewById(app.res.main.ResourceIdTable.suggestion_prev);
        suggestionPaste = suggestionPanel.findViewById(app.res.main.ResourceIdTable.suggestion_paste);
    }

    private void bindSideView() {
        sideRow = card.findViewById(app.res.main.ResourceIdTable.side_row);
        sideButton = sideRow.findViewById(app.res.main.ResourceIdTable.side_button);
    }

    /**
     * Called once from the constructor; all sixteen buttons share this holder as their click
     * listener, and onClick tells them apart by identity.
     */
    private void attachListeners() {
        // click listeners
        primaryClear.setOnClickListener(this);
        primaryFlag.setOnClickListener(this);
        primaryAction.setOnClickListener(this);
        primaryAddButton.setOnClickListener(this);
        primaryMic.setOnClickListener(this);
        sideButton.setOnClickListener(this);
        secondaryFlag.setOnClickListener(this);
        secondaryAction.setOnClickListener(this);
        secondaryClear.setOnClickListener(this);
        secondaryAddButton.setOnClickListener(this);
        secondaryMic.setOnClickListener(this);
        suggestionClear.setOnClickListener(this);
        suggestionSearch.setOnClickListener(this);
        suggestionNext.setOnClickListener(this);
        suggestionPrev.setOnClickListener(this);
        suggestionPaste.setOnClickListener(this);

        // text watchers
        if (primaryWatcher == null) {
            primaryWatcher = new PrimaryTextWatcher();
        }
        primaryInput.addTextChangedListener(primaryWatcher);
        if (primaryCutListener == null) {
            primaryCutListener = new PrimaryCutListener();
        }
        primaryInput.setOnCutCopyPasteListener(primaryCutListener);
        if (secondaryWatcher == null) {
            secondaryWatcher = new SecondaryTextWatcher();
        }
        secondaryInput.addTextChangedListener(secondaryWatcher);
        if (secondaryCutListener == null) {
            secondaryCutListener = new SecondaryCutListener();
        }
        secondaryInput.setOnCutCopyPasteListener(secondaryCutListener);
    }

    /**
     * Each mic button shows only while its own field is empty, for example ("", "hola") shows the
     * primary mic and hides the secondary one.
     */
    private void updateIconVisibility(String a, String b) {
        primaryMic.setVisibility(a.isEmpty() ? View.VISIBLE : View.GONE);
        secondaryMic.setVisibility(b.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Detaching the watcher stops PrimaryTextWatcher from treating a programmatic set as an edit,
     * which would otherwise overwrite the model's first text, clear the second text, notify the
     * callback and blank the secondary field.
     */
    private void setPrimaryText(String text) {
        primaryInput.removeTextChangedListener(primaryWatcher);
        primaryInput.setText(text);
        primaryInput.addTextChangedListener(primaryWatcher);
    }

    private void setSecondaryText(String text) {
        secondaryInput.removeTextChangedListener(secondaryWatcher);
        secondaryInput.setText(text);
        secondaryInput.addTextChangedListener(secondaryWatcher);
        // Runs here because the detached watcher, which normally refreshes the presenter, did not
        // fire for this change.
        presenter.refreshState();
    }

    /**
     * Stops playback, then passes the current secondary text to ShareHelper.shareTranslation.
     */
    private void copyToClipboard(Context ctx) {
        presenter.stopAndRefresh();
        ShareHelper.shareTranslation(ctx,
                secondaryInput.getText().toString());
    }

    /**
     * Clears the flag first; outside dual-language mode it blanks the primary field with the
     * watcher detached and then swaps, e.g. primary "cat", secondary "gato" becomes primary "gato"
     * and secondary "" in both the views and the model.
     */
    private void resetPending() {
        pendingSync = false;
        if (!PrefStore.isDualLanguage(itemView.getContext())) {
            setPrimaryText("");
            applyState(itemView.getContext());
        }
    }

    /**
     * Performs the language swap. Playback is stopped first, so it stops even when the swap is
     * refused.
     */
    private void applyState(Context ctx) {
        presenter.stopAndRefresh();

        // In dual-language mode the swap is refused with a short toast and nothing else changes.
        if (PrefStore.isDualLanguage(ctx)) {
            PopupManager.showToast(ctx, ctx.getString(
                    app.res.main.ResourceIdBlock.swap_unavailable),
                    Toast.LENGTH_SHORT);
            return;
        }

        // Preferences are swapped first so the model, flags and labels below read the new primary
        // and secondary codes.
        LanguageUtils.swapLanguagePrefs(ctx);
        model.setFirstLanguage(PrefStore.primaryLanguage(ctx));
        model.setSecondLanguage(PrefStore.secondaryLanguage(ctx));
        // The texts are crossed over in the model before the views change: primary "hello" and
        // secondary "hola" give first text "hola" and second text "hello".
        model.setFirstText(secondaryInput.getText().toString());
        model.setSecondText(primaryInput.getText().toString());
        // The callback sees the row after both its languages and texts are swapped.
        if (callback != null) {
            callback.onModelChanged(model);
        }

        String lang1 = PrefStore.pairedLanguage(ctx);
        String fromCode = PrefStore.primaryLanguage(ctx);
        primaryFlag.setBackgroundResource(LanguageUtils.getLanguageNameRes(fromCode));
        // At this point primaryInput still holds its text from before the swap, and that text
        // decides whether buildLabel appends the paired name.
        primaryLabel.setText(buildLabel(ctx, fromCode, lang1));

        String toCode = PrefStore.secondaryLanguage(ctx);
        secondaryFlag.setBackgroundResource(LanguageUtils.getLanguageNameRes(toCode));
        secondaryLabel.setText(LanguageUtils.getLanguageDisplayName(ctx, toCode));
        presenter.refreshIcons();

        // Swaps the field contents through the watcher-free setters, so the model just written is
        // not reset by PrimaryTextWatcher.
        String tmp = primaryInput.getText().toString();
        setPrimaryText(secondaryInput.getText().toString());
        setSecondaryText(tmp);
        refreshAdvice();
    }

    /**
     * Rebinding the same row, or null twice, skips the view updates, but presenter.refreshState
     * still runs on every call.
     */
    public void bindModel(ReportRow row) {
        if (!Objects.equals(model, row)) {
            model = row;
            // Watchers are detached while text is loaded, so the row being bound is not rewritten
            // or reported as an edit.
            primaryInput.removeTextChangedListener(primaryWatcher);
            secondaryInput.removeTextChangedListener(secondaryWatcher);

            if (model != null) {
                primaryInput.setText(model.getFirstText());
                // Requires getFirstText to be non-null. An empty first text clears the secondary
                // field; a non-empty first text with an empty second text leaves the secondary
                // field holding whatever it had before.
                if (model.getFirstText().isEmpty()) {
                    secondaryInput.setText("");
                } else if (!TextUtils.isEmpty(model.getSecondText())) {
                    secondaryInput.setText(model.getSecondText());
                }
                // isSaved chooses which of suggestionNext and suggestionPrev is shown; exactly one
                // of the two is visible after this.
                boolean matched = model.isSaved(itemView.getContext());
                suggestionNext.setVisibility(matched ? View.VISIBLE : View.GONE);
                suggestionPrev.setVisibility(matched ? View.GONE : View.VISIBLE);
            } else {
                primaryInput.setText("");
                secondaryInput.setText("");
                suggestionNext.setVisibility(View.GONE);
                suggestionPrev.setVisibility(View.VISIBLE);
            }

            // Mic visibility is computed from the text now in the fields, since the watchers that
            // normally update it are detached.
            updateIconVisibility(
                    primaryInput.getText().toString(),
                    secondaryInput.getText().toString());
            primaryInput.addTextChangedListener(primaryWatcher);
            secondaryInput.addTextChangedListener(secondaryWatcher);
        }
        presenter.refreshState();
    }

    /**
     * Reloads both language codes from preferences into the flags, labels and model; unlike
     * applyState it does not notify the callback or touch the texts.
     */
    public void refreshLabels(Context ctx) {
        String paired = PrefStore.pairedLanguage(ctx);
        String fromCode = PrefStore.primaryLanguage(ctx);
        String toCode = PrefStore.secondaryLanguage(ctx);

        if (model != null) {
            model.setFirstLanguage(fromCode);
            model.setSecondLanguage(toCode);
        }

        primaryFlag.setBackgroundResource(LanguageUtils.getLanguageNameRes(fromCode));
        primaryLabel.setText(buildLabel(ctx, fromCode, paired));

        secondaryFlag.setBackgroundResource(LanguageUtils.getLanguageNameRes(toCode));
        secondaryLabel.setText(LanguageUtils.getLanguageDisplayName(ctx, toCode));
    }

    /**
     * Each branch matches a view by identity; the callback is passed the clicked view so it can
     * anchor UI to it.
     */
    @Override
    public void onClick(View view) {
        if (callback == null) {
            return;
        }
        if (view == primaryFlag) {
            callback.onPrimaryFlag(primaryFlag);
        } else if (view == primaryAction) {
            callback.onPrimaryAction(primaryAction);
        } else if (view == primaryClear) {
            // Playback stops before the text is cleared; the watcher then updates the model and
            // mics, and the callback is told afterwards.
            presenter.stopAndRefresh();
            primaryInput.setText("");
            callback.onPrimaryClear();
        } else if (view == primaryAddButton) {
            callback.onPrimaryAdd(primaryAddButton);
        } else if (view == primaryMic) {
            // The mic buttons place the clipboard text in their field, which fires the watcher,
            // and pass the same text plus the keyboard state on to the callback.
            String text = DeviceUtils.getClipboardText(view.getContext());
            primaryInput.setText(text);
            callback.onPrimaryMic(primaryMic, text, focused);
        } else if (view == sideButton) {
            // The side button is the direct trigger for applyState.
            applyState(view.getContext());
        } else if (view == secondaryFlag) {
            callback.onSecondaryFlag(secondaryFlag);
        } else if (view == secondaryAction) {
            callback.onSecondaryAction(secondaryAction);
        } else if (view == secondaryClear) {
            presenter.stopAndRefresh();
            secondaryInput.setText("");
        } else if (view == secondaryAddButton) {
            // Any deferred swap is dropped before swapping immediately, so hiding the keyboard
            // later does not swap a second time.
            pendingSync = false;
            applyState(itemView.getContext());
            callback.onSecondaryAdd(secondaryAddButton);
        } else if (view == secondaryMic) {
            String clip = DeviceUtils.getClipboardText(view.getContext());
            secondaryInput.setText(clip);
            callback.onSecondaryMic(secondaryMic, clip, focused);
        } else if (view == suggestionClear) {
            suggestionPanel.setVisibility(View.GONE);
            primaryInput.setText("");
            secondaryInput.setText("");
            presenter.stopAndRefresh();
            callback.onSuggestionClear();
        } else if (view == suggestionSearch) {
            callback.onSuggestionSearch(suggestionSearch,
                    secondaryInput.getText().toString());
        } else if ((view == suggestionNext || view == suggestionPrev) && model != null) {
            boolean marked = model.isMarked(view.getContext());
            suggestionNext.setVisibility(marked ? View.VISIBLE : View.GONE);
            suggestionPrev.setVisibility(marked ? View.GONE : View.VISIBLE);
        } else if (view == suggestionPaste) {
            copyToClipboard(view.getContext());
        }
    }

    /**
     * Plays the second text through the presenter only when the advice setting is on.
     */
    public void refreshAdvice() {
        if (AdviceSettings.isAdviceShown(itemView.getContext())) {
            presenter.speakSecond();
        }
    }

    /**
     * Keyboard shown: the row whose input has focus takes over the card. Keyboard hidden: the rows
     * are restored, the suggestion panel is re-evaluated and a pending swap is applied.
     */
    @Override
    public void onKeyboardVisibilityChanged(boolean visible, int height) {
        focused = visible;
        if (visible) {
            presenter.stopAndRefresh();
            if (callback != null) {
                callback.onFocusGained();
            }
            // Only the focused input's row stays visible, and it lifts its line limit; its extras
            // appear only if it already has text.
            if (primaryInput.isFocused()) {
                secondaryRow.setVisibility(View.GONE);
                sideRow.setVisibility(View.GONE);
                primaryAddButton.setVisibility(View.VISIBLE);

                if (primaryInput.getText().length() != 0) {
                    primaryExtras.setVisibility(View.VISIBLE);
                }
                primaryInput.setMaxLines(Integer.MAX_VALUE);
            } else if (secondaryInput.isFocused()) {
                primaryRow.setVisibility(View.GONE);
                sideRow.setVisibility(View.GONE);

                if (secondaryInput.getText().length() != 0) {
                    secondaryExtras.setVisibility(View.VISIBLE);
                }
                secondaryInput.setMaxLines(Integer.MAX_VALUE);
            }
            // The suggestion panel is hidden whenever the keyboard is shown, whichever input has
            // focus.
            suggestionPanel.setVisibility(View.GONE);
        } else {
            if (callback != null) {
                callback.onFocusLost();
            }
            // Which row is still visible tells which input was expanded; if neither was, the
            // primary branch runs and just shows rows that are already visible.
            if (primaryRow.getVisibility() == View.VISIBLE) {
                secondaryRow.setVisibility(View.VISIBLE);
                sideRow.setVisibility(View.VISIBLE);
                primaryAddButton.setVisibility(View.GONE);
                primaryInput.clearFocus();
            } else if (secondaryRow.getVisibility() == View.VISIBLE) {
                primaryRow.setVisibility(View.VISIBLE);
                sideRow.setVisibility(View.VISIBLE);
                secondaryInput.clearFocus();
            }
            // Only the primary field goes back to four lines; the secondary keeps its unlimited
            // setting.
            primaryInput.setMaxLines(4);
            primaryExtras.setVisibility(View.GONE);
            secondaryExtras.setVisibility(View.GONE);
            // The panel comes back unless both fields are empty, per emptyVisibility.
            suggestionPanel.setVisibility(
                    emptyVisibility(primaryInput.getText().toString(),
                            secondaryInput.getText().toString()));

            // The deferred swap runs here, after the layout is restored, and the mics are then
            // updated for the swapped texts.
            if (pendingSync) {
                resetPending();
            }
            updateIconVisibility(
                    primaryInput.getText().toString(),
                    secondaryInput.getText().toString());
        }
    }

    /**
     * Watches the primary field; any edit that diverges from the model's first text invalidates
     * the second text.
     */
    private class PrimaryTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // hasText holds TextUtils.isEmpty, so it is true for an empty field; the extras line
            // below therefore shows only for a non-empty field while the keyboard is up.
            boolean hasText = TextUtils.isEmpty(editable);
            presenter.refreshState();
            updateIconVisibility(editable.toString(),
                    secondaryInput.getText().toString());
            primaryExtras.setVisibility(!hasText && focused ? View.VISIBLE : View.GONE);

            // Typing "cats" over a model first text of "cat" stores "cats", clears the second
            // text, reports the row, and blanks the secondary field without firing its watcher.
            if (model != null && !TextUtils.equals(model.getFirstText(), editable)) {
                model.setFirstText(editable.toString());
                model.setSecondText("");
                if (callback != null) {
                    callback.onModelChanged(model);
                }
                setSecondaryText("");
            }
            // Called whenever the watcher fires, including when the model is null or unchanged,
            // and without the null check used just above.
            callback.onEmptyState(hasText);
        }
    }

    /**
     * Watches the secondary field and swaps languages when its text departs from the model's
     * second text.
     */
    private class SecondaryTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            boolean hasText = TextUtils.isEmpty(editable);
            updateIconVisibility(primaryInput.getText().toString(), editable.toString());
            presenter.refreshState();
            secondaryExtras.setVisibility(!hasText && focused ? View.VISIBLE : View.GONE);

            // Runs when the text differs from the model and either the model's second text is
            // non-empty or the field is empty. For example, a model second text of "" with a field
            // of "x" fails both tests, so the else branch clears pendingSync.
            if (model != null && !TextUtils.equals(model.getSecondText(), editable)
                    && (!TextUtils.isEmpty(model.getSecondText()) || !hasText)) {
                // With the keyboard up the swap is deferred to the hide event; otherwise it
                // happens now.
                if (focused) {
                    pendingSync = true;
                } else {
                    applyState(itemView.getContext());
                }
                if (focused) {
                    suggestionPanel.setVisibility(View.GONE);
                } else {
                    suggestionPanel.setVisibility(
                            emptyVisibility(primaryInput.getText().toString(),
                                    editable.toString()));
                }
            } else {
                // Clears any earlier deferral once the text matches the model again or the branch
                // condition fails.
                pendingSync = false;
            }
        }
    }

    /**
     * Turns a paste in the primary field into a primary mic click, so the clipboard text replaces
     * the field through onClick; copy and cut do nothing.
     */
    private class PrimaryCutListener implements CutCopyPasteEditText.CutCopyPasteListener {
        @Override
        public void onCopy() {
        }

        @Override
        public void onPaste() {
            primaryMic.callOnClick();
        }

        @Override
        public void onCut() {
        }
    }

    /**
     * The same as the primary listener, routing a paste to the secondary mic click.
     */
    private class SecondaryCutListener implements CutCopyPasteEditText.CutCopyPasteListener {
        @Override
        public void onCopy() {
        }

        @Override
        public void onPaste() {
            secondaryMic.callOnClick();
        }

        @Override
        public void onCut() {
        }
    }
}
