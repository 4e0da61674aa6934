/*
 * Shows a Conversation as a RecyclerView list of cards, each bound to one ConversationTurn. A turn
 * whose language code equals the second language's code gets view type 2 and the second card
 * layout, and every other turn gets type 1. The adapter keeps one selected position, which expands
 * that card. It also keeps one focused position, which PositionActionHandler sets when playback
 * starts and clears when it stops, completes or fails. Each holder owns click, editor and focus
 * listeners that look up the turn at the holder's adapter position, update the card and report to
 * the CardListener. setItems must run before the list is shown, since getItemCount reads cardData
 * directly.
 */
package ui.translate;

import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.device.DimenUtils;
import app.res.main.IdsMain;
import app.res.main.LayoutIds;
import app.res.main.ResourceIdTable;

import com.fenlerel.oxfordtranslator.views.SelectableEditText;

import model.Conversation;
import model.ConversationTurn;
import model.LanguageItem;

// RecyclerView adapter for the card-based conversation view
class CardAdapter extends RecyclerView.Adapter {

    // The list of conversation turns currently displayed
    private Conversation cardData;
    // Language pair used to determine source/target direction
    private LanguageItem firstLanguage;
    /**
     * secondLanguage also decides the view type in getItemViewType and is the language isSaved
     * checks for type 1 cards. firstLanguage is read only by isSaved, for type 2 cards.
     */
    private LanguageItem secondLanguage;

    // Events sent by cards to the listener
    public interface CardListener {
        void onTextSubmitted(SelectableEditText editText, ConversationTurn item);
        void onFocusLost(SelectableEditText editText, ConversationTurn item);
        void onCardSelected(RelativeLayout layout, ConversationTurn item);
        void onSpeakerClick(ImageView button, ConversationTurn item);
        void onMicClick(ImageView button, ConversationTurn item);
        void onSecondaryImageClick(ImageView button, ConversationTurn item);
        void onAddClick(ImageView button, ConversationTurn item);
        void onRemoveClick(ImageView button, ConversationTurn item);
    }

    /**
     * This may be null, and every call into it below is guarded by a null check.
     */
    private CardListener listener;
    // Currently selected card and currently focused card (-1 for none)
    private int selectedPosition;
    private int focusedPosition;
    // Creates the adapter with listener and language references
    CardAdapter(CardListener listener, LanguageItem languageFrom, LanguageItem languageTo) {
        this.listener = listener;
        this.firstLanguage = languageFrom;
        this.secondLanguage = languageTo;
        // Only focusedPosition is set here. selectedPosition keeps its default of 0, so the first
        // card binds as selected until selectItem or a card tap changes it.
        this.focusedPosition = -1;
    }

    // Binds data to the appropriate view holder
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CardHolder holder = (CardHolder) viewHolder;
        // The layout position is preferred when the holder already has one. A value of -1 means it
        // has none yet, and then the position passed in is used.
        int p = (holder.getLayoutPosition() == -1) ? position :  holder.getLayoutPosition();
        holder.sourceText.setText(cardData.get(p).getSourceText());
        holder.targetText.setText(cardData.get(p).getTargetText());
        // Margins depend on the card's place in the list, so they are set on every bind rather
        // than once when the holder is created.
        holder.applyMargins();

        // If the card is currently selected
        if (p == selectedPosition) {
            holder.textContainer.setVisibility(View.VISIBLE);
            holder.hintIcon.setVisibility(View.VISIBLE);
            // canSpeak, checked with the holder's context, picks between the available and
            // unavailable speak icons.
            if (cardData.get(position).canSpeak(holder.speakSourceButton.getContext())) {
                holder.speakSourceButton.setImageResource(IdsMain.speakAvailable);
            } else {
                holder.speakSourceButton.setImageResource(IdsMain.speakUnavailable);
            }
            if (holder.isSaved()) {
                holder.saveButton.setImageResource(IdsMain.saveActive);
            } else {
                holder.saveButton.setImageResource(IdsMain.saveInactive);
            }
            // While this card is the focused one, the save button is swapped for savedIcon. On any
            // other selected card the save button shows and savedIcon is hidden.
            if (focusedPosition == p) {
                holder.saveButton.setVisibility(View.GONE);
                holder.savedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.saveButton.setVisibility(View.VISIBLE);
                holder.savedIcon.setVisibility(View.GONE);
            }

        } else {  // Unselected card
            // Collapsing hides the text container and hint, so an unselected card shows only its
            // source and target text.
            holder.textContainer.setVisibility(View.GONE);
            holder.hintIcon.setVisibility(View.GONE);
        }
    }

    // Creates the appropriate view holder based on view type
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type comes from getItemViewType: 1 builds the standard card and 2 builds the
        // second-language card.
        switch (viewType) {
            case 1: return new CardAdapter.CardHolder(parent);
            case 2: return new CardAdapter.SecondCardHolder(parent);
            default: throw new IllegalArgumentException("Unknown view type: " + viewType);
        }
    }

    // Selects the specified conversation item
    void selectItem(ConversationTurn item) {
        // indexOf gives -1 for a turn not in the list, which leaves no card selected. The whole
        // list is rebound because the previous selected position is not notified separately here.
        selectedPosition = cardData.indexOf(item);
        notifyDataSetChanged();
    }

    // Resets all data
    void reset() {
        if (cardData != null) {
            // The same Conversation object is cleared in place rather than replaced.
            cardData.clear();
            notifyDataSetChanged();
        }
    }

    // Returns the current list of items
    Conversation getItems() {
        return cardData;
    }
    // Marks the card at the given position as focused
    public void setFocusedPosition(int position) {
        // Both the old and the new focused card are rebound so their save button and savedIcon
        // swap. Example: moving focus from 2 to 5 rebinds cards 2 and 5.
        int oldPosition = focusedPosition;
        focusedPosition = position;
        if (oldPosition != -1) {
            notifyItemChanged(oldPosition);
        }
        notifyItemChanged(focusedPosition);
    }
    // Removes focus from the focused card
    public void clearFocus() {
        int oldPosition = focusedPosition;
        focusedPosition = -1;
        if (oldPosition != -1) {
            notifyItemChanged(oldPosition);
        }
    }
    // Sets the data items
    void setItems(Conversation items) {
        // A null argument becomes an empty Conversation, so getItemCount never reads null after
        // this call. No change notification is sent here.
        cardData = (items != null) ? items : new Conversation();
    }
    // Updates the source language
    void setFirstLanguage(LanguageItem language) {
        firstLanguage = language;
    }
    // Updates the target language
    void setSecondLanguage(LanguageItem language) {
        // Changing this can change the view types returned by getItemViewType, which apply only
        // when items are rebound.
        secondLanguage = language;
    }
    // Returns the total number of cards
    @Override
    public int getItemCount() {
        return cardData.size();
    }
    // Determines view type based on language code
    @Override
    public int getItemViewType(int p) {
        // Example: with a second language code of "fr", a turn in "fr" gets type 2 and a turn in
        // any other code gets type 1.
        return cardData.get(p).getLanguageCode().equals(secondLanguage.getCode()) ? 2 : 1;
    }

    // Standard card view holder for primary language
    public class CardHolder extends RecyclerView.ViewHolder {
        /**
         * This is set to 1 by the CardHolder constructor and overwritten to 2 by SecondCardHolder.
         * isSaved reads it.
         */
        protected int viewType;

        /**
         * These initializers run after super has received the inflated itemView and before the
         * constructor body. The lookups therefore find the views, and the three handlers exist
         * when setupEventListeners runs.
         */
        private CardView cardView = (CardView) itemView.findViewById(ResourceIdTable.cardView);
        private RelativeLayout contentLayout = (RelativeLayout) itemView.findViewById(ResourceIdTable.contentLayout);
        private ImageView hintIcon = (ImageView) itemView.findViewById(ResourceIdTable.hintIcon);
        private SelectableEditText sourceText = (SelectableEditText) itemView.findViewById(ResourceIdTable.sourceText);
        private SelectableEditText targetText = (SelectableEditText) itemView.findViewById(ResourceIdTable.targetText);
        private RelativeLayout textContainer = (RelativeLayout) itemView.findViewById(ResourceIdTable.textContainer);
        private ImageView speakSourceButton = (ImageView) itemView.findViewById(ResourceIdTable.speakSourceButton);
        private ImageView clearButton = (ImageView) itemView.findViewById(ResourceIdTable.clearButton);
        public ImageView saveButton = (ImageView) itemView.findViewById(ResourceIdTable.saveButton);
        public ImageView savedIcon = (ImageView) itemView.findViewById(ResourceIdTable.savedIcon);
        private ImageView moreButton = (ImageView) itemView.findViewById(ResourceIdTable.moreButton);
        private ClickListener clickHandler = new ClickListener(this);
        private EditorActionListener editorHandler = new EditorActionListener(this);
        private FocusListener focusHandler = new FocusListener(this);

        private CardHolder(ViewGroup parent) {
            this(parent, LayoutIds.cardItem);
        }

        private CardHolder(ViewGroup parent, int layoutResId) {
            // The card is inflated with attachToRoot false so that RecyclerView attaches it
            // itself.
            super(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
            setupEventListeners();
            configureInput();
            viewType = 1;
        }

        // Registers the click, editor and focus listeners
        private void setupEventListeners() {
            contentLayout.setOnClickListener(clickHandler);
            hintIcon.setOnClickListener(clickHandler);
            speakSourceButton.setOnClickListener(clickHandler);
            clearButton.setOnClickListener(clickHandler);
            saveButton.setOnClickListener(clickHandler);
            savedIcon.setOnClickListener(clickHandler);
            moreButton.setOnClickListener(clickHandler);
            // Text field clicks go to the same handler, which uses them to select a card that is
            // not yet selected.
            sourceText.setOnClickListener(clickHandler);
            // Only sourceText gets editor-action and focus handling, while targetText reacts only
            // to clicks.
            sourceText.setOnEditorActionListener(editorHandler);
            sourceText.setOnFocusChangeListener(focusHandler);
            targetText.setOnClickListener(clickHandler);
        }
        // Configures text input behavior
        private void configureInput() {
            // Both fields request a Done action from the keyboard, but only sourceText has a
            // listener for it.
            sourceText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            sourceText.setRawInputType(InputType.TYPE_CLASS_TEXT);
            targetText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            targetText.setRawInputType(InputType.TYPE_CLASS_TEXT);
        }
        // Applies appropriate margins
        public void applyMargins() {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) cardView.getLayoutParams();
            // Example with 4 cards: position 0 gets 10 dp top and 5 dp bottom, position 3 gets 5
            // dp top and 10 dp bottom, and positions 1 and 2 get 5 dp each. A single card takes
            // the first branch. Left and right margins keep their current values.
            int p = getLayoutPosition();
            if (p == 0) {
                layoutParams.setMargins(layoutParams.leftMargin, (int) DimenUtils.dpToPx(10), layoutParams.rightMargin, (int) DimenUtils.dpToPx(5));
            } else if (p == getItemCount() - 1) {
                layoutParams.setMargins(layoutParams.leftMargin, (int) DimenUtils.dpToPx(5), layoutParams.rightMargin, (int) DimenUtils.dpToPx(10));
            } else {
                layoutParams.setMargins(layoutParams.leftMargin, (int) DimenUtils.dpToPx(5), layoutParams.rightMargin, (int) DimenUtils.dpToPx(5));
            }
        }
        // Checks whether the other language of this card is available
        public boolean isSaved() {
            // Example: a type 1 card checks secondLanguage, and a type 2 card checks
            // firstLanguage.
            LanguageItem language = (viewType == 1) ? secondLanguage : firstLanguage;
            return language.isAvailable();
        }
    }

    // Card view holder for the second language
    private class SecondCardHolder extends CardHolder {
        private SecondCardHolder(ViewGroup parent) {
            super(parent, LayoutIds.secondCardItem);
            // This runs after the CardHolder constructor has set viewType to 1, so the holder ends
            // as type 2.
            viewType = 2;
        }
    }

    // Handles clicks on the views of a card
    private class ClickListener implements View.OnClickListener {
        private CardHolder holder;

        private ClickListener(CardHolder holder) {
            this.holder = holder;
        }
        // Handles various card and button click events
        @Override
        public void onClick(View view) {
            // A value of -1 means the holder is not tied to an item at the moment, and the click
            // is ignored.
            int p = holder.getAdapterPosition();
            if (p == -1) return;
            ConversationTurn item = cardData.get(p);

            if (view == holder.contentLayout) {
                // Both the previous and the new selected card are rebound so one collapses and the
                // other expands. If prev equals p, the same card is simply rebound twice.
                int prev = selectedPosition;
                selectedPosition = p;
                notifyItemChanged(prev);
                notifyItemChanged(selectedPosition);
                if (listener != null) {
                    listener.onCardSelected(holder.contentLayout, item);
                }
            } else if (selectedPosition != p && (view == holder.sourceText || view == holder.targetText)) {
                // A tap on a text field of an unselected card is handled as a tap on the card
                // itself. On the selected card, such taps match no branch here and are left to the
                // field.
                onClick(holder.contentLayout);
            } else if (view == holder.hintIcon) {
                // The hint is hidden and saving is disabled while the source text is edited.
                // EditorActionListener shows the hint again and re-enables saving, and
                // FocusListener shows the hint when focus is lost.
                holder.hintIcon.setVisibility(View.INVISIBLE);
                holder.saveButton.setEnabled(false);
                holder.sourceText.startEditing();
                if (listener != null) listener.onMicClick(holder.hintIcon, item);
            } else if (view == holder.speakSourceButton) {
                item.speak(view.getContext());
                // Rebinding refreshes the speak icon, which reflects canSpeak.
                notifyItemChanged(p);
            } else if (view == holder.clearButton) {
                // Each of these buttons only reports to the listener method named on its line, and
                // the adapter does nothing else for them.
                if (listener != null) listener.onAddClick(holder.clearButton, item);
            } else if (view == holder.saveButton) {
                if (listener != null) listener.onRemoveClick(holder.saveButton, item);
            } else if (view == holder.savedIcon) {
                if (listener != null) listener.onSecondaryImageClick(holder.savedIcon, item);
            } else if (view == holder.moreButton) {
                if (listener != null) listener.onSpeakerClick(holder.moreButton, item);
            }
        }
    }

    // Text editor action handler
    private class EditorActionListener implements TextView.OnEditorActionListener {
        private CardHolder holder;

        private EditorActionListener(CardHolder holder) {
            this.holder = holder;
        }
        // Called when text editing is complete
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Every action id is handled, not only Done.
            int p = holder.getAdapterPosition();
            if (p == -1) return false;
            String enteredText = holder.sourceText.getText().toString();
            // Empty input is ignored and leaves the field editable.
            if (!TextUtils.isEmpty(enteredText)) {
                ConversationTurn item = cardData.get(p);
                item.setSourceText(enteredText);
                holder.hintIcon.setVisibility(View.VISIBLE);
                holder.saveButton.setEnabled(true);
                holder.sourceText.makeReadOnly();

                if (listener != null) {
                    listener.onTextSubmitted(holder.sourceText, item);
                }
            }
            // Returning false lets the editor's default handling of the action continue.
            return false;
        }
    }
    // Text field focus listener
    private class FocusListener implements View.OnFocusChangeListener {
        private CardHolder holder;

        private FocusListener(CardHolder holder) {
            this.holder = holder;
        }
        // Handles text field focus changes
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            int p = holder.getAdapterPosition();
            if (p != -1) {
                ConversationTurn item = cardData.get(p);
                // Only losing focus is handled, and gaining focus changes nothing here.
                if (!hasFocus) {

                    holder.hintIcon.setVisibility(View.VISIBLE);
                    holder.sourceText.makeReadOnly();
                    if (listener != null) {
                        listener.onFocusLost(holder.sourceText, item);
                    }
                }
            }
        }
    }
}
