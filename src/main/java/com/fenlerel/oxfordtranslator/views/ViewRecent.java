/*
 * Shows the history list as a RecyclerView with an optional premium card placed among the rows,
 * and switches to a separate empty-state view when there is nothing to show. The inner adapter
 * reads items from HistoryStore and binds each one as a normal row or, while its removal is
 * pending, as an undo button. It also maps between adapter positions and history positions around
 * the card. Swiping a row left schedules its deletion on a Handler three seconds later; undo
 * cancels it, and detachListener runs every pending deletion at once. Clicks open an item through
 * the OpenListener, toggle its bookmark, or report a tap on the card.
 */
package com.fenlerel.oxfordtranslator.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;


import app.dictionary.DictionaryDescriptor;
import app.dictionary.LanguageEntry;
import app.home.HistoryStore;
import app.home.HistoryStore.HistoryItem;
import app.home.HistoryStore.LinkItem;
import app.home.HistoryStore.TranslationItem;
import app.home.PromoCardAdapter;
import locale.ResourceUtils;
import dictionary2.DictionaryManager;
import app.lang.PromoNotifier;
import app.res.main.ColorRes;
import app.res.main.LayoutIds;
import app.res.main.ResourceIdBlock;
import app.res.main.ResourceIdTable;
import theme.ThemeUtils;
import analytics3.Analytics;
import app.dictionary3.ReportRow;
import app.tree.Bookmark;
import app.tree.BookmarkManager;
import app.tree.Folder;
import app.tree.Voice;

/**
 * Displays the items in the history list, a.k.a., "Recent".
 */
public class ViewRecent extends FrameLayout {

    /**
     * Notified after an item is removed, with whether the list is now empty.
     */
    public interface EmptyStateListener {
        /**
         * Called by removeItem after every deletion with the result of isEmptyState, so the host
         * can react once the last row and the card are both gone.
         */
        void onEmptyStateChanged(boolean empty);
    }

    /**
     * Receives notification of an item being clicked.
     */
    public interface OpenListener {


        /**
         * Receives the URI of a clicked LinkItem, after openItem has switched the selected
         * language pair if needed.
         */
        void onWordOpened(String word);

        /**
         * Receives a ReportRow built from a clicked TranslationItem's pair, both languages and
         * both texts.
         */
        void onTranslatorOpened(ReportRow row);

        /**
         * Fired only when the tapped card view's position tag still equals the current card
         * position.
         */
        void onPremiumCardClicked();
    }

    /**
     * Holds the history rows and the card; it is hidden whenever the empty state is shown.
     */
    private RecyclerView recyclerView;
    /**
     * Empty-state content, shown in place of the list.
     */
    private NestedScrollView scrollView;
    private RecentAdapter adapter;
    private OpenListener listener;
    private EmptyStateListener removeListener;
    /**
     * Set once any card type logs its impression, so only one impression is logged until
     * setListener clears it again.
     */
    private boolean promoTracked;
    /**
     * When true, the adapter reports one extra row for the card and premiumCardPosition gives its
     * slot; when false, that slot is -1.
     */
    private boolean showPremiumCard;

    public ViewRecent(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with attachToRoot set to true, so the views found below are children of this
        // FrameLayout.
        inflater.inflate(LayoutIds.view_recent, this, true);

        recyclerView = (RecyclerView) findViewById(ResourceIdTable.recent_list);
        scrollView = (NestedScrollView) findViewById(ResourceIdTable.empty_state);

        adapter = new RecentAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Tells the list that its own size does not change when the adapter content changes.
        recyclerView.setHasFixedSize(true);
        // Turns off nested scrolling for the list.
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
        // Must run after the adapter is set, since the swipe callback reads the adapter to map
        // positions and check pending state.
        attachSwipeHelper();

        // The card starts hidden; the host turns it on through setShowPremiumCard.
        showPremiumCard = false;
    }

    /**
     * The list counts as empty only when the stored history has no items and no card is shown;
     * zero items with the card on still shows the list, holding just the card.
     */
    private boolean isEmptyState() {
        return HistoryStore.loadHistory(getContext()).size() == 0 && !showPremiumCard;
    }

    private void attachSwipeHelper() {
        // Allows no drag directions and only a leftward swipe, so rows can be dismissed but never
        // reordered.
        ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target) {
                // Reordering is not supported, so a move is never accepted.
                return false;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Returning 0 flags for the card, and for rows already showing undo, keeps both
                // from being swiped.
                int position = viewHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION || position == adapter.premiumCardPosition()) {
                    return 0;
                }

                RecentAdapter adapter = (RecentAdapter) recyclerView.getAdapter();

                // The adapter position is shifted past the card before the item is looked up in
                // the history store.
                int swipedPosition = adapter.toHistoryPosition(position);
                if (adapter.isPendingRemoval(swipedPosition)) {
                    return 0;
                }

                return super.getMovementFlags(recyclerView, viewHolder);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                // The pending state is checked again so that a row already awaiting removal is not
                // scheduled twice.
                int position = viewHolder.getAdapterPosition();
                RecentAdapter adapter = (RecentAdapter) recyclerView.getAdapter();
                int swipedPosition = adapter.toHistoryPosition(position);
                if (!adapter.isPendingRemoval(swipedPosition)) {
                    adapter.scheduleRemoval(swipedPosition);
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                    float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // Fades the row to half opacity while it is dragged left, and skips drawing for
                // holders that are no longer bound to a position.
                if (viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    viewHolder.itemView.setAlpha(dX < 0 ? 0.5f : 1f);
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }
            }

        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Drops all queued deletions without running them; whether the affected rows are rebound is
     * left to the caller.
     */
    public void cancelPendingRemovals() {
        if (adapter != null) {
            adapter.clearPending();
        }
    }

    public void setListener(OpenListener listener) {
        // The impression flag is cleared and visibility refreshed before the new listener is
        // stored, so the next bound card logs a fresh impression.
        promoTracked = false;
        refreshVisibility();
        this.listener = listener;
    }

    /**
     * Perform any final cleanup prior to letting this go along. In this case, any pending deletes are resolved.
     */
    public void detachListener() {
        if (adapter != null) {
            // Queued deletions are applied to the store right away, instead of waiting for their
            // delayed callbacks.
            adapter.flushPending();
        }
        listener = null;
    }

    /**
     * Only switches to the empty view; switching back to the list is done by refreshVisibility,
     * which calls this first. Returns whether the empty state applies.
     */
    public boolean updateEmptyState() {
        boolean emptyState = isEmptyState();
        if (emptyState) {
            recyclerView.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        }
        return emptyState;
    }

    /**
     * If the empty state is appropriate, then shows the empty state view. Otherwise, this shows the recent items.
     */
    public void refreshVisibility() {
        if (!updateEmptyState()) {
            // Rebinds every row, which also re-evaluates the card slot and the view types.
            adapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }
    }

    public void setRemoveListener(EmptyStateListener removeListener) {
        this.removeListener = removeListener;
    }

    public void setShowPremiumCard(boolean showPremiumCard) {
        this.showPremiumCard = showPremiumCard;
        // Showing or hiding the card changes the item count and every position after the card, so
        // the whole list is refreshed.
        refreshVisibility();
    }

    /**
     * Holds one history row: the clickable row with its favourite icon and texts, plus the undo
     * button that replaces the row while its removal is pending.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rowView;
        private ImageView iconView;
        private TextView titleView;
        private ProgressBar progressBar;
        private TextView subtitleView;
        private TextView metaView;
        private Button undoButton;

        private ItemViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.recent_item, parent, false));
            rowView = (LinearLayout) itemView.findViewById(ResourceIdTable.item_row);
            iconView = (ImageView) itemView.findViewById(ResourceIdTable.favorite_icon);
            titleView = (TextView) itemView.findViewById(ResourceIdTable.item_title);
            progressBar = (ProgressBar) itemView.findViewById(ResourceIdTable.item_progress);
            subtitleView = (TextView) itemView.findViewById(ResourceIdTable.item_subtitle);
            metaView = (TextView) itemView.findViewById(ResourceIdTable.item_meta);
            undoButton = (Button) itemView.findViewById(ResourceIdTable.undo_button);
        }
    }

    /**
     * Holds the card's container, its two text views and its button; every card type reuses these
     * views and changes only colours and texts.
     */
    private static class PromoViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout container;
        private TextView promoTitleView;
        private TextView promoTextView;
        private Button promoButton;

        public PromoViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.premium_card_item, parent, false));
            container = (RelativeLayout) itemView.findViewById(ResourceIdTable.card_container);
            promoTitleView = (TextView) container.findViewById(ResourceIdTable.card_title);
            promoTextView = (TextView) container.findViewById(ResourceIdTable.card_text);
            promoButton = (Button) container.findViewById(ResourceIdTable.card_button);
        }
    }

    /**
     * Serves two view types, 1 for history rows and 2 for the card, and acts as the click listener
     * for rows, favourite icons and the card.
     */
    private class RecentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
        /**
         * Items that were swiped away but not yet removed; rows holding them bind as undo buttons.
         */
        private List<HistoryItem> pendingItems;
        /**
         * Delayed removal callbacks keyed by item key, so undo can cancel the right one.
         */
        private HashMap<String, Runnable> pendingRemovals;
        /**
         * Created on the constructing thread; removal callbacks run on that thread after their
         * delay.
         */
        private Handler handler;
        /**
         * History snapshot loaded when the adapter is created; it supplies the item count and the
         * items that get bound.
         */
        private HistoryStore history;
        /**
         * Root bookmark folder, used to check and toggle whether an item is a favourite.
         */
        private Folder favorites;

        private RecentAdapter() {
            handler = new Handler();
            pendingItems = new ArrayList<>();
            pendingRemovals = new HashMap<>();
            favorites = BookmarkManager.getRoot(getContext());
            history = HistoryStore.loadHistory(getContext());
        }

        /**
         * Eliminates any pending removals.
         */
        private void clearPending() {
            if (handler != null) {
                // A null token removes every queued callback and message on this handler, so all
                // delayed removals are dropped.
                handler.removeCallbacksAndMessages(null);
            }
            if (pendingItems != null) {
                pendingItems.clear();
            }
        }

        /**
         * Performs any pending removals.
         */
        private void flushPending() {
            if (pendingItems == null) {
                return;
            }

            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            HistoryStore history = HistoryStore.loadHistory(getContext());
            // removeItem takes each item out of pendingItems, so the loop keeps reading the head
            // until the list is empty. Each item is found by key in a freshly loaded store,
            // because earlier removals shift the indexes.
            while (pendingItems.size() > 0) {
                int index = history.indexOfKey(pendingItems.get(0).getKey());
                removeItem(index);
            }
        }

        /**
         * Picks which dictionary of the item's pair to select by comparing the part of the URI
         * before the first '?' with each dictionary's local path. With no '?' or no match, the
         * first dictionary (index 0) is used; an empty URI, for example, gives 0.
         */
        private int indexOfDictionary(String pairId, String uri) {
            int qm = uri.indexOf("?");
            int index = 0;
            if (qm >= 0) {
                String localPath = uri.substring(0, qm);
                List<DictionaryDescriptor> dictionaries = LanguageEntry.findByCode(pairId).getDictionaries();
                for (int i = 0; i < dictionaries.size(); i++) {
                    DictionaryDescriptor desc = dictionaries.get(i);
                    if (desc.getLocalPath().equals(localPath)) {
                        index = i;
                        break;
                    }
                }
            }
            return index;
        }

        /**
         * Meta text for the row: a fixed label for translations, the link's own description for
         * links, and null for any other item type.
         */
        private String describeItem(HistoryItem item) {
            String pairId = item.getPairId();
            String desc;
            if (item instanceof TranslationItem) {
                desc = "Translator";
            } else if (item instanceof LinkItem) {
                desc = ((LinkItem) item).getDescription();
            } else {
                desc = null;
            }
            return desc;
        }

        /**
         * Maps a history index to its list row by skipping over the card. With the card at 2,
         * history index 2 becomes row 3 while index 1 stays 1; without a card (-1), indexes are
         * unchanged.
         */
        private int toAdapterPosition(int historyPosition) {
            int premiumCardPosition = premiumCardPosition();

            return premiumCardPosition != -1 && historyPosition >= premiumCardPosition
                    ? historyPosition + 1
                    : historyPosition;
        }

        /**
         * Reverses toAdapterPosition for rows after the card; with the card at 2, row 3 maps to
         * history index 2. The card's own row is returned unchanged, so callers must rule it out
         * first.
         */
        private int toHistoryPosition(int adapterPosition) {
            int premiumCardPosition = premiumCardPosition();

            return premiumCardPosition != -1 && adapterPosition > premiumCardPosition
                    ? adapterPosition - 1
                    : adapterPosition;
        }

        /**
         * The card sits in the third row, or in the last row when the list is shorter. Since
         * getItemCount includes the card, 0 history items put it at 0, 1 item puts it at 1, and 5
         * items put it at 2.
         */
        private int premiumCardPosition() {
            if (!showPremiumCard) {
                return -1;
            }

            return getItemCount() < 3 ? getItemCount() - 1 : 2;
        }

        /**
         * Translations show their translated text. Any other item is treated as a link and shows
         * its first line, or its display text when it has no first line, parsed as HTML.
         */
        private void bindItemDetails(ItemViewHolder holder, HistoryItem item) {
            if (item instanceof TranslationItem) {
                TranslationItem translationItem = (TranslationItem) item;
                holder.subtitleView.setVisibility(View.VISIBLE);
                holder.subtitleView.setText(translationItem.getTranslatedText());
                holder.progressBar.setVisibility(View.GONE);
            } else {
                LinkItem linkItem = (LinkItem) item;
                holder.subtitleView.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.subtitleView.setVisibility(View.VISIBLE);
                String text = linkItem.getFirstLine();
                holder.subtitleView.setText(text != null ? Html.fromHtml(text) : Html.fromHtml(linkItem.getDisplayText()));
            }
        }

        /**
         * Adds a bookmark when none matches the item and otherwise removes the matching one. Both
         * paths save the bookmark tree and log whether it was an add or a remove. Items that are
         * neither links nor translations are ignored.
         */
        private void toggleFavorite(HistoryItem item) {
            Bookmark bookmark;
            if (item instanceof LinkItem) {
                LinkItem linkItem = (LinkItem) item;
                String uri = linkItem.getUri(),
                        english = linkItem.getDisplayText(),
                        translation = linkItem.getFirstLine();

                // Links are matched by pair, URI and display text.
                bookmark = favorites.findVoiceFallback(linkItem.getPairId(), uri, english);
                if (bookmark != null) {
                    bookmark.remove();
                    BookmarkManager.save(getContext());
                    Analytics.logEvent(getContext(), "Recent_Fav_Remove");
                    return;
                }

                favorites.addVoice(item.getPairId(), english, uri, translation, Voice.describeLanguages(getContext()));
            } else if (item instanceof TranslationItem) {
                TranslationItem translationItem = (TranslationItem) item;
                String pairId = translationItem.getPairId(),
                        sourceText = translationItem.getSourceText(),
                        translatedText = translationItem.getTranslatedText(),
                        sourceLanguage = translationItem.getSourceLanguage(),
                        targetLanguage = translationItem.getTargetLanguage();

                // Translations are matched by pair, source text and source language.
                bookmark = favorites.findPhrase(pairId, sourceText, sourceLanguage);
                if (bookmark != null) {
                    bookmark.remove();
                    BookmarkManager.save(getContext());
                    Analytics.logEvent(getContext(), "Recent_Fav_Remove");
                    return;
                }

                favorites.addPhrase(item.getPairId(), sourceText, translatedText, sourceLanguage, targetLanguage);
            } else {
                return;
            }

            BookmarkManager.save(getContext());
            Analytics.logEvent(getContext(), "Recent_Fav_Add");
        }

        private void openItem(HistoryItem item) {
            DictionaryManager dictionaryManager = DictionaryManager.getInstance(getContext());
            String pairId = dictionaryManager.getSelectedPair().getCode();

            // Selecting the item's pair first means the listener opens the item with that pair's
            // dictionaries chosen; translations pass an empty URI and so select index 0.
            if (!item.getPairId().equals(pairId)) {
                String uri = item instanceof LinkItem ? ((LinkItem) item).getUri() : "";
                int index = indexOfDictionary(item.getPairId(), uri);
                dictionaryManager.selectPair(getContext(), LanguageEntry.findByCode(item.getPairId()), index);
            }

            if (item instanceof TranslationItem) {
                TranslationItem translation = (TranslationItem) item;
                if (listener != null) {
                    listener.onTranslatorOpened(new ReportRow(translation.getPairId(), translation.getSourceLanguage(), translation.getSourceText(), translation.getTargetLanguage(), translation.getTranslatedText()));
                }
            } else if (item instanceof LinkItem) {
                String data = ((LinkItem) item).getUri();
                if (listener != null) {
                    listener.onWordOpened(data);
                }
            }

            // Logged for every open, even when no listener is set.
            Analytics.logEvent(getContext(), "Recent_Open_Item");
        }

        /**
         * Removes the indicated item from both the history store and from the list view.
         *
         * @param index The index of the item to remove.
         */
        private void removeItem(int index) {
            // The index must refer to this freshly loaded store; flushPending and the delayed
            // callbacks both compute it just before calling.
            HistoryStore history = HistoryStore.loadHistory(getContext());
            HistoryItem item = history.get(index);
            if (pendingItems.contains(item)) {
                pendingItems.remove(item);
            }

            history.removeAt(index);
            history.save(getContext());
            // Reports the row removal at its adapter position, then refreshes the card slot,
            // because the card moves when the list gets shorter than three rows.
            notifyItemRemoved(toAdapterPosition(index));
            notifyItemChanged(premiumCardPosition());
            // setRemoveListener must be called before any removal runs, since the listener is
            // called here without a null check.
            removeListener.onEmptyStateChanged(isEmptyState());
        }

        /**
         * The card colour from resources is used for both the background and the button text, on a
         * white button.
         */
        private void bindAudioCard(PromoViewHolder holder) {
            int color = getResources().getColor(ColorRes.audio_card);
            holder.container.setBackgroundColor(color);
            holder.container.setBackground(ThemeUtils.BackgroundUtils.createBackground(color, holder.container));
            holder.promoTitleView.setText(ResourceIdBlock.audio_card_title);
            holder.promoTextView.setText(ResourceIdBlock.audio_card_text);
            Drawable drawable = ResourceUtils.getDrawable(getContext(), android.R.color.white);
            holder.promoButton.setBackground(ThemeUtils.BackgroundUtils.createButtonBackground(Color.WHITE, drawable));
            holder.promoButton.setTextColor(color);
            // Only the first card bound after setListener logs an impression.
            if (!promoTracked) {
                Analytics.trackCardImpression(getContext(), "audio");
                promoTracked = true;
            }
        }

        private void bindOfflineCard(PromoViewHolder holder) {
            int color = getResources().getColor(ColorRes.offline_card);
            holder.container.setBackgroundColor(color);
            holder.container.setBackground(ThemeUtils.BackgroundUtils.createBackground(color, holder.container));
            holder.promoTitleView.setText(ResourceIdBlock.offline_card_title);
            holder.promoTextView.setText(ResourceIdBlock.offline_card_text);
            Drawable drawable = ResourceUtils.getDrawable(getContext(), android.R.color.white);
            holder.promoButton.setBackground(ThemeUtils.BackgroundUtils.createButtonBackground(Color.WHITE, drawable));
            holder.promoButton.setTextColor(color);
            if (!promoTracked) {
                Analytics.trackCardImpression(getContext(), "offline");
                promoTracked = true;
            }
        }

        /**
         * Uses the promo body from PromoNotifier as its title instead of a fixed string.
         */
        private void bindPromoCard(PromoViewHolder holder) {
            int color = getResources().getColor(ColorRes.promo_card);
            holder.container.setBackgroundColor(color);
            holder.container.setBackground(ThemeUtils.BackgroundUtils.createBackground(color, holder.container));

            String promoTitle = PromoNotifier.getPromoBody(getContext());
            holder.promoTitleView.setText(promoTitle);

            holder.promoTextView.setText(ResourceIdBlock.promo_card_text);
            Drawable drawable = ResourceUtils.getDrawable(getContext(), android.R.color.white);
            holder.promoButton.setBackground(ThemeUtils.BackgroundUtils.createButtonBackground(Color.WHITE, drawable));
            holder.promoButton.setTextColor(color);

            if (!promoTracked) {
                Analytics.trackCardImpression(getContext(), "promo");
                promoTracked = true;
            }
        }

        private void bindAdsCard(PromoViewHolder holder) {
            int color = getResources().getColor(ColorRes.ads_card);
            holder.container.setBackgroundColor(color);
            holder.container.setBackground(ThemeUtils.BackgroundUtils.createBackground(color, holder.container));

            holder.promoTitleView.setText(ResourceIdBlock.ads_card_title);
            holder.promoTextView.setText(ResourceIdBlock.ads_card_text);
            Drawable drawable = ResourceUtils.getDrawable(getContext(), android.R.color.white);
            holder.promoButton.setBackground(ThemeUtils.BackgroundUtils.createButtonBackground(Color.WHITE, drawable));
            holder.promoButton.setTextColor(color);

            if (!promoTracked) {
                Analytics.trackCardImpression(getContext(), "ads");
                promoTracked = true;
            }
        }

        /**
         * Tags the container and the button with the bound position, so onClick can compare it
         * with premiumCardPosition.
         */
        private void bindPremiumCard(PromoViewHolder holder, int position) {
            holder.container.setTag(position);
            holder.container.setOnClickListener(this);
            holder.promoButton.setTag(position);
            holder.promoButton.setOnClickListener(this);

            String cardType;
            // An active promo always takes the slot; otherwise the rotating card type stored in
            // preferences is used.
            if (PromoNotifier.isPromoActive(getContext())) {
                bindPromoCard(holder);
            } else {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
                cardType = pref.getString("next-premium-card", "offline");

                long now = System.currentTimeMillis(),
                        cardTime = pref.getLong("next-premium-card-time", -1L);
                // With no stored time, the current type is kept and the next switch is set for ten
                // seconds from now.
                if (cardTime == -1L) { // first time
                    cardTime = now + 10000L;
                }

                // Once the stored time has passed, the type advances to the one returned by
                // PromoCardAdapter.nextCardType, and the next switch is set ten seconds later;
                // binding 12 seconds after the first bind, for example, moves on from "offline".
                if (now > cardTime) {
                    cardTime = System.currentTimeMillis() + 10000L;
                    cardType = PromoCardAdapter.nextCardType(getContext(), cardType);
                }

                // A type other than these three leaves the card's texts and colours as they were.
                switch (cardType) {
                case "offline":
                    bindOfflineCard(holder);
                    break;

                case "ads":
                    bindAdsCard(holder);
                    break;

                case "audio":
                    bindAudioCard(holder);
                    break;
                }

                // The type and the switch time are saved on every bind, so the rotation carries on
                // across rebinds.
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("next-premium-card", cardType);
                editor.putLong("next-premium-card-time", cardTime);
                editor.apply();
            }
        }

        /**
         * The undo state is reset first because the holder may have been recycled from a row that
         * showed the undo button.
         */
        private void bindItem(ItemViewHolder holder, int position, HistoryItem item) {
            holder.undoButton.setVisibility(View.GONE);
            holder.rowView.setVisibility(View.VISIBLE);
            holder.rowView.setTag(item);
            holder.rowView.setOnClickListener(this);

            Bookmark bookmark;
            boolean linkItem = item instanceof LinkItem;
            if (linkItem) {
                LinkItem li = (LinkItem)item;
                bookmark = favorites.findVoiceFallback(item.getPairId(), li.getUri(), li.getDisplayText());
            } else if(item instanceof TranslationItem) {
                TranslationItem ti = (TranslationItem)item;
                bookmark = favorites.findPhrase(item.getPairId(), ti.getSourceText(), ti.getSourceLanguage());
            } else {
                bookmark = null;
            }

            // The icon's selected state marks whether the item is bookmarked, using the same
            // lookups as toggleFavorite.
            if (bookmark != null) {
                holder.iconView.setSelected(true);
            } else {
                holder.iconView.setSelected(false);
            }
            holder.iconView.setOnClickListener(this);
            holder.iconView.setTag(item);

            // Any item that is not a link is cast to TranslationItem here, so the history must
            // hold only these two types.
            holder.titleView.setText(Html.fromHtml(linkItem
                    ? ((LinkItem)item).getDisplayText()
                    : ((TranslationItem)item).getSourceText()
            ));
            bindItemDetails(holder, item);
            holder.metaView.setText(describeItem(item));
        }

        private void bindUndo(ItemViewHolder holder, HistoryItem item) {
            // The key is captured so undo can find the delayed callback even after positions
            // change.
            final String key = item.getKey();

            holder.rowView.setVisibility(View.GONE);
            holder.undoButton.setVisibility(View.VISIBLE);
            holder.undoButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Runnable pendingRemovalRunnable = pendingRemovals.get(key);
                    if (pendingRemovalRunnable != null) {
                        pendingRemovals.remove(key);
                        handler.removeCallbacks(pendingRemovalRunnable);
                    }
                    // Removing the item from pendingItems makes the rebound row show its normal
                    // content again.
                    pendingItems.remove(item);
                    notifyItemChanged(holder.getAdapterPosition());
                    Analytics.logEvent(getContext(), "Recent_Remove_Undo");
                }
            });
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
            int viewType = getItemViewType(position);
            if (viewType == 1) {
                int historyPosition = toHistoryPosition(position);
                ItemViewHolder holder = (ItemViewHolder) rawHolder;
                // Rows read items from the adapter's history snapshot at the shifted index.
                HistoryItem item = history.get(historyPosition);
                if (pendingItems.contains(item)) {
                    bindUndo(holder, item);
                } else {
                    bindItem(holder, position, item);
                }
            } else if (viewType == 2) {
                bindPremiumCard((PromoViewHolder) rawHolder, position);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
            case 1: // history item
                return new ItemViewHolder(parent);

            case 2: // premium card
                return new PromoViewHolder(parent);

            default:
                throw new IllegalStateException("Unknown view type in recent view.");
            }
        }

        /**
         * Looks the item up in a freshly loaded store and checks whether it is queued for removal.
         */
        public boolean isPendingRemoval(int position) {
            HistoryItem item = HistoryStore.loadHistory(getContext()).get(position);
            return pendingItems.contains(item);
        }

        /**
         * Queues the item for removal three seconds from now and rebinds its row as an undo
         * button; calling it again for an item that is already queued does nothing.
         */
        public void scheduleRemoval(final int position) {
            final HistoryItem item = HistoryStore.loadHistory(getContext()).get(position);
            final String pairId = item.getPairId();

            if (!pendingItems.contains(item)) {
                pendingItems.add(item);

                Runnable pendingRemovalRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Other removals may have shifted the indexes by the time this runs, so
                        // the item is found again by its content rather than by its swipe
                        // position.
                        HistoryStore history = HistoryStore.loadHistory(getContext());

                        int index;
                        if (item instanceof LinkItem) {
                            LinkItem linkItem = (LinkItem)item;
                            index = history.indexOfLink(pairId, linkItem.getUri(), linkItem.getDisplayText());
                        } else {
                            TranslationItem translation = (TranslationItem)item;
                            index = history.indexOfTranslation(pairId, translation.getSourceText(), translation.getSourceLanguage());
                        }

                        removeItem(index);
                    }
                };
                // The map entry lets undo cancel this single callback, while clearPending and
                // flushPending cancel all of them through the handler.
                handler.postDelayed(pendingRemovalRunnable, 3000L);
                pendingRemovals.put(item.getKey(), pendingRemovalRunnable);
                notifyItemChanged(toAdapterPosition(position));
                Analytics.logEvent(getContext(), "Recent_Remove_Swipe");
            }
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Rows and favourite icons are tagged with their HistoryItem, while card views carry
            // an Integer position instead.
            if (v.getTag() instanceof HistoryItem) {
                HistoryItem item = (HistoryItem) v.getTag();
                if (id == ResourceIdTable.item_row || id == ResourceIdTable.item_title || id == ResourceIdTable.item_subtitle || id == ResourceIdTable.item_meta) {
                    openItem(item);
                } else if (id == ResourceIdTable.favorite_icon) {
                    toggleFavorite(item);
                    // After the toggle, the item's row is rebound by looking up its current index
                    // by key, so the icon's selected state updates.
                    int pos = HistoryStore.loadHistory(getContext())
                            .indexOfKey(item.getKey());
                    notifyItemChanged(toAdapterPosition(pos));
                }
            } else {
                int position = (Integer) v.getTag();
                // A tag left by a card bound at an earlier slot does not match and is ignored.
                if (position == premiumCardPosition()) {
                    if (listener != null) {
                        listener.onPremiumCardClicked();
                    }
                    Analytics.logEvent(getContext(), "HomePremiumBanner");
                }
            }
        }

        @Override
        public int getItemCount() {
            // The card adds one row when it is shown.
            return showPremiumCard ? (history.size() + 1) : history.size();
        }

        @Override
        public int getItemViewType(int position) {
            // 2 for the premium card, 1 for history items
            return position == premiumCardPosition() ? 2 : 1;
        }
    }
}
