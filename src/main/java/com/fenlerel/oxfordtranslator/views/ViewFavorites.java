/*
 * Shows the user's bookmarks in a RecyclerView, or a placeholder scroll view when
 * BookmarkManager's root folder has no children. Swiping a row reveals a delete button; a swipe or
 * dismiss marks the row, swaps it for an undo button, and queues its deletion to run 3000 ms later
 * unless undone. release() deletes every marked row at once. Tapping a folder row moves the
 * adapter into that folder and reports a path built from the stored subfolder indices; tapping a
 * word or phrase row hands its data to the FavoritesListener. setSubfolderIndices must be called
 * before updateVisibility, because the adapter reads the indices when updateVisibility builds it.
 */
package com.fenlerel.oxfordtranslator.views;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import analytics3.Analytics;
import app.tree.Bookmark;
import app.tree.BookmarkManager;
import app.tree.Folder;
import app.tree.Phrase;
import app.tree.Voice;
import dictionary2.DictionaryManager;
import app.lang.LanguageUtils;
import app.dictionary.DictionaryDescriptor;
import app.dictionary.LanguageEntry;
import lookup.DefinitionFetcher;
import app.dictionary3.ReportRow;
import res.BoolRes;
import app.res.main.ColorRes;
import app.res.main.IdsMain;
import app.res.main.LayoutIds;
import app.res.main.ResourceIdTable;
import swipe.SwipeHelper;
import app.device.DimenUtils;

public class ViewFavorites extends FrameLayout implements SwipeHelper.SwipeListener, SwipeHelper.DismissListener {
    /**
     * Receives path, selection, translation and deletion events; it is null until setListener and
     * again after release.
     */
    private FavoritesListener listener;
    private NestedScrollView scrollView;
    private ListPopupWindow popupWindow;
    private RecyclerView recyclerView;
    /**
     * Child indices leading from the root folder down to the folder to open, one index per level;
     * null means stay at the root.
     */
    private ArrayList<Integer> subfolderIndices;
    private BookmarkAdapter adapter;

    public ViewFavorites(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        inflater.inflate(LayoutIds.viewFavorites, this, true);

        recyclerView = (RecyclerView)findViewById(ResourceIdTable.favoritesList);
        scrollView = (NestedScrollView)findViewById(ResourceIdTable.emptyView);
    }

    @Override
    public void onItemSwiped(int position) {
        handleItemTap(position);
    }

    /**
     * Both the swipe and the dismiss callbacks end up here; an already-marked row is ignored, so a
     * second gesture cannot queue a second deletion for it.
     */
    private void handleItemTap(int position) {
        BookmarkAdapter adapter = (BookmarkAdapter) recyclerView.getAdapter();

        if (!adapter.isSelected(position))
            adapter.markForDeletion(position);
    }

    /**
     * Drops every queued delayed deletion and empties the selection, so no marked row is removed;
     * it does nothing before the adapter exists.
     */
    public void cancelPending() {
        if (adapter != null)
            adapter.clearSelection();
    }

    @Override
    public void onItemDismissed(int position) {
        handleItemTap(position);
    }

    /**
     * Checks the root folder from BookmarkManager, not the folder currently open, so an empty
     * subfolder does not bring up the placeholder.
     */
    public boolean isEmpty() {
        return BookmarkManager.getRootFolder(getContext()).child_count() == 0;
    }

    /**
     * Joins the stored subfolder indices and the tapped index into a slash path; for example,
     * indices [2, 0] and index 5 give "//bookmarks/2/0/5", and with no indices it gives
     * "//bookmarks/5".
     */
    private String buildBookmarkPath(int index) {
        String path = "//bookmarks/";
        if (subfolderIndices != null) {
            for (int i = 0; i < subfolderIndices.size(); ++i) {
                path += (String.valueOf(subfolderIndices.get(i)) + "/");
            }
        }

        return path + index;
    }

    private void attachSwipeHelper() {
        // The underlay can open at most 100 dp, converted to pixels for the current screen.
        final int swipeMax = (int) DimenUtils.dpToPx(100);
        SwipeHelper itemTouchHelper = new SwipeHelper(getContext(), recyclerView, swipeMax) {
            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int position = viewHolder.getAdapterPosition();

                // -1 is RecyclerView.NO_POSITION, meaning the holder is no longer bound; returning
                // 0 turns off swiping for it.
                if (position == -1) return 0;
                BookmarkAdapter adapter = (BookmarkAdapter) recyclerView.getAdapter();
                // A marked row is showing its undo button, so it cannot be swiped again.
                if (adapter.isSelected(position)) return 0;

                return super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<SwipeHelper.UnderlayButton> underlayButtons) {
                // The single underlay button uses the delete colour and icon and reports back to
                // this view, whose onItemDismissed then marks the row.
                SwipeHelper.UnderlayButton deleteButton = new SwipeHelper.UnderlayButton(ViewFavorites.this.getContext(),
                        ViewFavorites.this.getContext().getResources().getColor(ColorRes.swipeDelete), ViewFavorites.this);
                deleteButton.setIcon(IdsMain.deleteIcon);
                underlayButtons.add(deleteButton);
            }
        };

        itemTouchHelper.setListener(this);
    }

    /**
     * Each call builds a fresh adapter and swipe helper, so the open folder resets to the one that
     * subfolderIndices leads to.
     */
    private void setupList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BookmarkAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        attachSwipeHelper();
    }

    public Folder getBookmark() {
        if (adapter != null)
            return adapter.getCurrentFolder();

        return null;
    }

    /**
     * updateVisibility runs before the new listener is stored, so any adapter it builds starts out
     * with the previous listener field.
     */
    public void setListener(FavoritesListener listener) {
        updateVisibility();
        this.listener = listener;
    }

    /**
     * Deletes the marked rows at once rather than waiting for their timers, then dismisses the
     * popup and drops the listener.
     */
    public void release() {
        if (adapter != null)
            adapter.deleteSelected();
        if (popupWindow != null)
            popupWindow.dismiss();
        listener = null;
    }

    /**
     * When the root has children, the list is rebuilt through setupList before it is shown, so
     * calling this also refreshes the adapter.
     */
    public void updateVisibility() {

        if (isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        }
        else {
            setupList();
            recyclerView.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }
    }

    public void setSubfolderIndices(ArrayList<Integer> indices) {
        this.subfolderIndices = indices;
    }

    /**
     * Callbacks the hosting screen implements; onBookmarkDeleted gets the adapter position the
     * item had when it was removed.
     */
    public interface FavoritesListener {
        void onPathChanged(String path);
        void onEntrySelected(ReportRow row);
        void onTextTranslated(String text);
        void onBookmarkDeleted(Bookmark bookmark, int index);
    }


    /**
     * Holder for folder rows (view type 1); the undo button shares the item's space with the
     * clickable row.
     */
    private static class FolderViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout row;
        private TextView label;
        private ImageView icon;
        private Button actionButton;

        private FolderViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemFavoriteFolder, parent, false));

            row = (RelativeLayout)itemView.findViewById(ResourceIdTable.folderRow);
            label = (TextView)itemView.findViewById(ResourceIdTable.title);
            icon = (ImageView)itemView.findViewById(ResourceIdTable.folderIcon);
            actionButton = (Button)itemView.findViewById(ResourceIdTable.undoButton);
        }
    }

    /**
     * Holder for word and phrase rows (view type 0); the undo button takes the row's place while
     * the item is marked.
     */
    private static class BookmarkViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout row;
        private TextView titleView;
        private TextView subtitleView;
        private TextView detailView;
        private ImageView leftIcon;
        private ImageView rightIcon;
        private Button actionButton;

        private BookmarkViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemFavorite, parent, false));

            row = (LinearLayout)itemView.findViewById(ResourceIdTable.favoriteRow);
            leftIcon = (ImageView)itemView.findViewById(ResourceIdTable.leftFlag);
            rightIcon = (ImageView)itemView.findViewById(ResourceIdTable.rightFlag);
            titleView = (TextView)itemView.findViewById(ResourceIdTable.title);
            subtitleView = (TextView)itemView.findViewById(ResourceIdTable.subtitle);
            detailView = (TextView)itemView.findViewById(ResourceIdTable.detail);
            actionButton = (Button)itemView.findViewById(ResourceIdTable.undoButton);
        }
    }

    /**
     * Keeps the open folder, the marked items, and a Handler that runs delayed deletions. It also
     * feeds per-position definitions from a DefinitionFetcher into word rows.
     */
    private class BookmarkAdapter extends RecyclerView.Adapter implements View.OnClickListener, DefinitionFetcher.EntryListener {
        private DefinitionFetcher translationFetcher;
        /**
         * Maps each marked bookmark to its queued deletion so that an undo tap can cancel exactly
         * that runnable.
         */
        private HashMap<Bookmark, Runnable> pendingRemovals = new HashMap<>();
        /**
         * Made with no Looper argument, so it posts to the looper of the thread that builds the
         * adapter.
         */
        private Handler handler = new Handler();
        private List<Bookmark> selectedItems = new ArrayList<>();
        /**
         * Root used by removeFromParent to find a bookmark's parent; it is fetched separately from
         * the folder loaded in the constructor.
         */
        private Folder rootFolder = BookmarkManager.getRootFolder(getContext());
        private Folder currentFolder;

        /**
         * restoreSubfolders must run after the root is loaded and initialised, because it walks
         * down from currentFolder.
         */
        private BookmarkAdapter() {
            currentFolder = BookmarkManager.loadRootFolder(getContext());
            BookmarkManager.setParent(currentFolder, currentFolder);
            BookmarkManager.initialize(currentFolder);

            restoreSubfolders();

            translationFetcher = new DefinitionFetcher(getContext(), this);
        }

        private void clearSelection() {
            if (handler != null)
                handler.removeCallbacksAndMessages(null);
            if (selectedItems != null)
                selectedItems.clear();
        }

        /**
         * Queued callbacks are removed first so that a timer cannot fire for an item this loop has
         * already deleted.
         */
        private void deleteSelected() {
            if (selectedItems != null) {
                if (handler != null)
                    handler.removeCallbacksAndMessages(null);
                // deleteBookmark takes the item out of selectedItems, so the list shrinks on each
                // pass and the loop stops once it is empty.
                while (selectedItems.size() > 0) {
                    Bookmark item = selectedItems.get(0);
                    int position;
                    if (item instanceof Voice) {
                        Voice voiceItem = (Voice) item;
                        String lemma = item.getSpeech();
                        String ipa = voiceItem.getAltName();
                        // The adapter position is looked up again by content, since earlier
                        // deletions in this loop may have shifted the rows.
                        position = currentFolder.indexOfVoice(lemma, ipa);
                    } else if (item instanceof Phrase) {
                        Phrase phraseItem = (Phrase) item;
                        String lemma = phraseItem.getSpeech();
                        String text = phraseItem.getText();
                        String translation = phraseItem.getTranslation();
                        position = currentFolder.indexOfPhrase(lemma, text, translation);
                    } else if (item instanceof Folder) {
                        Folder folderItem = (Folder) item;
                        String lemma = item.getSpeech();
                        String name = folderItem.getTitle();
                        position = currentFolder.indexOfFolder(lemma, name);
                    } else {
                        // Only Voice, Phrase and Folder can be found again by content; any other
                        // type stops the loop with this exception.
                        throw new UnsupportedOperationException("Cannot remove an unknown bookmark type.");
                    }
                    deleteBookmark(item, position);
                }
            }
        }

        private Folder getCurrentFolder() {
            return currentFolder;
        }

        @Override
        public int getItemCount() {
            return currentFolder.child_count();
        }

        @Override
        public int getItemViewType(int position) {
            Bookmark bookmark = currentFolder.getChild(position);

            // Folders use view type 1 and every other bookmark uses 0; onCreateViewHolder picks
            // the holder class from this value.
            return (bookmark instanceof Folder) ? 1 : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof BookmarkViewHolder)
                bindBookmarkHolder((BookmarkViewHolder) holder, position);
            else if (holder instanceof FolderViewHolder)
                bindFolderHolder((FolderViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == 1)
                holder = new FolderViewHolder(parent);
            else
                holder = new BookmarkViewHolder(parent);
            return holder;

        }

        /**
         * Returns the position, in the language's dictionary list, of the dictionary whose local
         * path matches the part of path before the first "?". For example, "x/y?q" is compared as
         * "x/y". It returns 0 when there is no "?" or no dictionary matches.
         */
        private int findSubfolderIndex(String languageCode, String path) {
            int equalIndex = path.indexOf("?");
            if (equalIndex >= 0) {
                String localPath = path.substring(0, equalIndex);

                DictionaryManager.getInstance(getContext());
                LanguageEntry pair = LanguageEntry.findByCode(languageCode);
                List<DictionaryDescriptor> descs = pair.getDictionaries();

                for (int i = 0; i < descs.size(); ++i) {
                    DictionaryDescriptor desc = descs.get(i);
                    String pathToCompare = desc.getLocalPath();
                    if (pathToCompare.equals(localPath))
                        return i;
                }
            }

            return 0;
        }

        /**
         * The code "Translator" is shown as it is; any other code is looked up and shown by its
         * language name.
         */
        private String getBookmarkLabel(Bookmark bookmark) {
            String languageCode = bookmark.getSpeech();

            if (!"Translator".equals(languageCode)) {
                LanguageEntry pair = LanguageEntry.findByCode(languageCode);
                return pair.getName();
            }

            return "Translator";
        }

        /**
         * A phrase shows its reading. A word shows its definition only once the fetcher holds one
         * for this adapter position; until then a lookup is started and the subtitle stays hidden.
         * onEntryReady later rebinds the row.
         */
        private void bindSubtitle(BookmarkViewHolder holder, Bookmark item) {
            if (item instanceof Phrase) {
                Phrase phraseItem = (Phrase) item;
                holder.subtitleView.setVisibility(View.VISIBLE);
                holder.subtitleView.setText(phraseItem.getReading());
            } else if (item instanceof Voice) {
                holder.subtitleView.setVisibility(View.GONE);
                int position = holder.getAdapterPosition();
                if (!translationFetcher.isDefinitionReady(position)) {
                    Voice voiceItem = (Voice) item;
                    // The position is passed as the entry id, which onEntryReady uses to rebind
                    // the same row.
                    translationFetcher.lookupWordEntry(voiceItem.getSpeech(), voiceItem.getAltName(), voiceItem.getName(), voiceItem.getLanguage(), position);
                } else {
                    holder.subtitleView.setVisibility(View.VISIBLE);
                    holder.subtitleView.setText(translationFetcher.getDefinitionHtml(position));
                }
            } else if (item instanceof Folder) {
                throw new UnsupportedOperationException("Favorite type not implemented yet. Are you implementing the folders?");
            }

        }

        private void bindFolderHolder(final FolderViewHolder holder, int position) {
            final Bookmark item = currentFolder.getChild(position);
            // A marked item shows only its undo button. Tapping it cancels the queued deletion,
            // unmarks the item, and rebinds the row back to normal.
            if (selectedItems.contains(item)) {
                holder.row.setVisibility(View.GONE);
                holder.icon.setVisibility(View.GONE);
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Runnable pendingRemovalRunnable = pendingRemovals.get(item);
                        if (pendingRemovalRunnable != null) {
                            pendingRemovals.remove(item);
                            handler.removeCallbacks(pendingRemovalRunnable);
                        }
                        selectedItems.remove(item);
                        notifyItemChanged(holder.getAdapterPosition());
                    }
                });
            } else if (item instanceof Folder) {
                Folder folderItem = (Folder) item;
                bindFolderRow(holder, folderItem, position);
            }
        }

        private void bindBookmarkHolder(final BookmarkViewHolder holder, int position) {
            final Bookmark item = currentFolder.getChild(position);
            // Same undo handling as bindFolderHolder, but for word and phrase rows.
            if (selectedItems.contains(item)) {
                holder.row.setVisibility(View.GONE);
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Runnable pendingRemovalRunnable = pendingRemovals.get(item);
                        if (pendingRemovalRunnable != null) {
                            pendingRemovals.remove(item);
                            handler.removeCallbacks(pendingRemovalRunnable);
                        }
                        selectedItems.remove(item);
                        notifyItemChanged(holder.getAdapterPosition());
                    }
                });
            } else if (item instanceof Voice) {
                Voice voiceItem = (Voice) item;
                bindWordRow(holder, voiceItem, position);
            } else if (item instanceof Phrase) {
                Phrase phraseItem = (Phrase) item;
                bindTranslationRow(holder, phraseItem, position);
            }
        }

        /**
         * Only a folder changes the view: the adapter switches to it, rebinds every row, and
         * reports the new path.
         */
        private void openFolder(Bookmark bookmark, int index) {
            if (bookmark instanceof Folder) {
                Folder folder = (Folder) bookmark;
                currentFolder = folder;
                notifyDataSetChanged();
                if (listener != null)
                    listener.onPathChanged(buildBookmarkPath(index));
            }
        }

        private void onItemClick(Bookmark bookmark) {
            if (bookmark instanceof Phrase) {
                Phrase phraseItem = (Phrase) bookmark;
                // Copies the phrase's code, language fields, text, note and reading into the row
                // that is handed to the listener.
                ReportRow row = new ReportRow(phraseItem.getSpeech(), phraseItem.getTranslation(), phraseItem.getText(), phraseItem.getNote(), phraseItem.getReading());
                if (listener != null)
                    listener.onEntrySelected(row);
            } else if (bookmark instanceof Voice) {
                Voice voiceItem = (Voice) bookmark;

                DictionaryManager dm = DictionaryManager.getInstance(getContext());
                String currentLang = dm.getSelectedPair().getCode();
                String fetchCode = voiceItem.getSpeech();
                // When the word's language differs from the selected pair, that pair is selected
                // together with the dictionary matching the word's stored path, before the entry
                // text is loaded.
                if (!fetchCode.equals(currentLang)) {
                    int index = findSubfolderIndex(voiceItem.getSpeech(), voiceItem.getAltName());
                    dm.selectPair(getContext(), LanguageEntry.findByCode(fetchCode), index);
                }

                final String text = voiceItem.getAltName();
                if (listener != null) {
                    // The entry text comes back through a callback, so the listener is told only
                    // after BookmarkManager delivers it.
                    BookmarkManager.loadEntryText(ViewFavorites.this.getContext(), text, new BookmarkManager.TextCallback() {
                        @Override
                        public void onText(String text) {
                            listener.onTextTranslated(text);
                        }
                    });
                }
            } else {
                throw new UnsupportedOperationException("Unknown Favorite type clicked. Are you implementing the folders?");
            }
        }

        /**
         * Walks down from the root one index at a time. An index that is out of range, or that
         * points to something other than a folder, is skipped, and the walk continues from the
         * current folder. For example, [2, 0] opens child 2 of the root and then its child 0, if
         * both are folders.
         */
        private void restoreSubfolders() {
            if (subfolderIndices != null) {
                for (Integer index : subfolderIndices) {
                    if (index < currentFolder.child_count()) {
                        Bookmark item = currentFolder.getChild(index);

                        if (item instanceof Folder)
                            currentFolder = (Folder) item;
                    }
                }
            }
        }

        /**
         * Removes the item from the selection, the open folder and its parent in the root tree,
         * then saves before updating the list. It switches to the placeholder once the root is
         * empty, and logs the deletion.
         */
        private void deleteBookmark(Bookmark bookmark, int index)
        {
            if (selectedItems.contains(bookmark))
                selectedItems.remove(bookmark);
            currentFolder.removeChild(bookmark);
            removeFromParent(bookmark); // remove the bookmark from the parent one
            BookmarkManager.save(getContext());
            // index must be the item's position before removal, because notifyItemRemoved animates
            // that slot.
            notifyItemRemoved(index);
            if (isEmpty())
                updateVisibility();
            if (listener != null)
                listener.onBookmarkDeleted(bookmark, index);
            Analytics.logFavoritesEvent(getContext(), "Delete");
        }

        /**
         * Finds the bookmark's parent in the root tree and removes only the first child that
         * matches by sameAs for the same type.
         */
        private void removeFromParent(Bookmark bookmark) {
            Folder parent = BookmarkManager.findParent(rootFolder, bookmark);
            if (parent != null) {
                for (int i = 0; i < parent.child_count(); ++i) {
                    Bookmark parentItem = parent.getChild(i);

                    // Two Voices are compared by sameAs alone; otherwise only a Phrase matched
                    // with a Phrase, or a Folder with a Folder, counts as equal.
                    boolean isEqual = parentItem instanceof Voice && bookmark instanceof Voice
                            ? ((Voice) parentItem).sameAs((Voice) bookmark)
                            : parentItem instanceof Phrase && bookmark instanceof Phrase && ((Phrase) parentItem).sameAs((Phrase) bookmark)
                            || parentItem instanceof Folder && bookmark instanceof Folder && ((Folder) parentItem).sameAs((Folder) bookmark);
                    if (isEqual) {
                        parent.removeChild(parentItem);
                        break;
                    }
                }
            }
        }

        private void bindFolderRow(FolderViewHolder holder, Folder item, int position) {
            holder.actionButton.setVisibility(View.GONE);
            holder.row.setVisibility(View.VISIBLE);
            // The tag holds the bound position, which onClick reads to find the bookmark again.
            holder.row.setTag(position);
            holder.row.setOnClickListener(this);
            holder.label.setText(item.getTitle());
        }

        private void bindTranslationRow(BookmarkViewHolder holder, Phrase item, int position) {
            holder.actionButton.setVisibility(View.GONE);
            holder.row.setVisibility(View.VISIBLE);
            holder.row.setTag(position);
            holder.row.setOnClickListener(this);
            holder.titleView.setText(Html.fromHtml(item.getText()));

            // Each flag image comes from a language code: the left from the translation field, the
            // right from the note field.
            holder.leftIcon.setBackgroundResource(LanguageUtils.getLanguageNameRes(item.getTranslation()));
            holder.rightIcon.setBackgroundResource(LanguageUtils.getLanguageNameRes(item.getNote()));

            bindSubtitle(holder, item);
        }

        private void bindWordRow(BookmarkViewHolder holder, Voice item, int position) {
            // Recycled holders may still show an undo button, right flag or old subtitle from an
            // earlier binding, so all three are reset here before bindSubtitle runs.
            holder.actionButton.setVisibility(View.GONE);
            holder.rightIcon.setVisibility(View.GONE);
            holder.subtitleView.setVisibility(View.GONE);
            holder.row.setVisibility(View.VISIBLE);
            holder.row.setTag(position);
            holder.row.setOnClickListener(this);
            holder.titleView.setText(Html.fromHtml(item.getName()));
            holder.subtitleView.setText(null);

            bindSubtitle(holder, item);

            holder.leftIcon.setBackgroundResource(LanguageUtils.getLanguagePairNameRes(item.getAltName()));

            // With the single-pair resource set, the detail line shows the word's region;
            // otherwise it shows the language label from getBookmarkLabel.
            boolean onlyOnePair = getContext().getResources().getBoolean(BoolRes.singlePair);
            if (onlyOnePair)
                holder.detailView.setText(item.getRegion());
            else
                holder.detailView.setText(getBookmarkLabel(item));
        }

        /**
         * Compares by the bookmark at this position, so it answers for the item, not the slot.
         */
        public boolean isSelected(int position) {
            Bookmark item = currentFolder.getChild(position);
            return selectedItems.contains(item);
        }

        @Override
        public void onEntryReady(final DefinitionFetcher.WordEntry entry) {
            // The change notification is posted through a Handler on the calling thread's looper
            // instead of being sent from inside this callback.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    notifyItemChanged(entry.getId());
                }
            });
        }

        /**
         * Marks the item, shows its undo button, and queues its deletion for 3000 ms later. If the
         * item is already marked, nothing happens, so its timer is never doubled.
         */
        public void markForDeletion(final int position) {
            final Bookmark item = currentFolder.getChild(position);
            if (!selectedItems.contains(item)) {
                selectedItems.add(item);
                Runnable pendingRemovalRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // The position is looked up again when the timer fires, because other
                        // deletions in the meantime may have moved the item.
                        deleteBookmark(item, currentFolder.getChildren().indexOf(item));
                    }
                };

                handler.postDelayed(pendingRemovalRunnable, 3000);
                pendingRemovals.put(item, pendingRemovalRunnable);
                notifyItemChanged(position);
            }
        }

        @Override
        public void onClick(View v) {
            // The view id tells the two row types apart: word and phrase rows open their entry,
            // while folder rows open the folder.
            int index = (Integer) v.getTag();
            Bookmark bookmark = currentFolder.getChild(index);

            if (v.getId() == ResourceIdTable.favoriteRow)
                onItemClick(bookmark);
            else if (v.getId() == ResourceIdTable.folderRow)
                openFolder(bookmark, index);

        }
    }


}
