/*
 * Shows the bookmark folder tree in a ViewFavorites, starting at the subfolder picked by a list of
 * indices taken from saved state or the fragment arguments. The options menu offers four sort
 * orders, stored under "favorites-sort" in the default shared preferences. The chosen order is
 * applied to the current folder on start and on each choice, and a clear-all action sits behind a
 * confirmation dialog. View callbacks forward words and query paths to the host activity, which
 * onAttach requires to be a SearchResultsAdapter.SearchListener. Entries go to the host cast to
 * TabActivity, and bookmark dialogs run as child fragments that are removed on dismiss.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fenlerel.oxfordtranslator.activity.TabActivity;
import com.fenlerel.oxfordtranslator.views.ViewFavorites;

import java.util.ArrayList;

import app.bookmarks.AddBookmarkDialog;
import app.bookmarks.FolderPickerDialog;
import app.bookmarks.MoveBookmarkDialog;
import app.dictionary3.ReportRow;
import app.fragment.BaseFragment;
import app.res.main.LayoutIds;
import app.res.main.ResourceIdBlock;
import app.res.main.ResourceIdSubset;
import app.res.main.ResourceIdTable;
import app.search.SearchResultsAdapter;
import app.tree.Bookmark;
import app.tree.BookmarkManager;
import app.tree.Folder;
import analytics3.Analytics;
import locale.BidiUtil;

/**
 * Favorites fragment, used to show a hierarchical overview of all
 * bookmarks the user currently has.
 */

public class FavoritesFragment extends
        BaseFragment implements ViewFavorites.FavoritesListener,
        AddBookmarkDialog.OnBookmarkSavedListener, DialogInterface.OnDismissListener {

    public static FavoritesFragment newInstance(
            ArrayList<Integer> path) {
        FavoritesFragment fragment = new FavoritesFragment();
        Bundle args = new Bundle();
        // Stored under "path", the key restorePath reads back.
        args.putIntegerArrayList("path", path);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Turns "//bookmarks/2/0/5" into [2, 0, 5]. substring(12) drops the 12-character prefix,
     * leaving "2/0/5", and each slash splits off one index. A wrong prefix throws
     * IllegalArgumentException. An empty or non-numeric segment, including one left by a trailing
     * slash, makes parseInt throw NumberFormatException.
     */
    public static ArrayList<Integer>
    parsePath(String path) {
        if (! path.startsWith("//bookmarks/"))
            throw new IllegalArgumentException();
        
        path = path.substring(12);
        int pos;
        ArrayList<Integer> indices = new ArrayList<Integer>();
        while ((pos = path.indexOf('/')) >= 0) {
            indices.add(
                    Integer.parseInt(path.substring(0, pos)));
            path = path.substring(pos + 1);
        }
        indices.add(Integer.parseInt(path));
        return indices;
    }

    /**
     * Saved state wins when it holds "path"; otherwise the arguments are used. If neither has it,
     * subfolderIndices keeps its current value, which starts as null.
     */
    private void
    restorePath(Bundle state) {
        if (state == null) {
            state = getArguments();
            if (state == null)
                return;
            if (! state.containsKey("path"))
                return;
            state = getArguments();
        } else {
            if (! state.containsKey("path"))
                state = getArguments();
            if (state == null || ! state.containsKey("path"))
                return;
        }

        subfolderIndices = state.getIntegerArrayList("path");
    }

    public void
    attachListener() {
        if (bookmarksView != null) {
            bookmarksView.setListener(this);
        }
    }

    private void
    showClearConfirmDialog() {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity());
        builder.setTitle(ResourceIdBlock.clearFavoritesTitle);
        builder.setMessage(ResourceIdBlock.clearFavoritesMessage);
        builder.setCancelable(true);
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void
                    onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // After clearing, the view is refreshed, the listener is re-attached,
                            // and a TabActivity host is told that favorites changed.
                            BookmarkManager.clearAll(getActivity());
                            refreshBookmarks();
                            attachListener();
                            Analytics.logEvent(getActivity(),
                                    "Favorites_Clear_All");
                            if (getActivity() instanceof TabActivity) {
                                ((TabActivity) getActivity()).onFavoritesChanged();
                            }
                        }
                    }
                });
        builder.setNegativeButton(android.R.string.cancel, null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    // region Menu Handling

    public enum SortOrder {
        AZ,
        ZA,
        First,
        Last
    }

    public static void
    setMenuItemColor(MenuItem item, int color) {
        // The span covers the whole title, from 0 to its length, so the entire label takes the
        // color.
        SpannableString s = new SpannableString(item.getTitle());
        s.setSpan(new ForegroundColorSpan(color), 0, s.length(), 0);
        item.setTitle(s);
    }

    @Override
    public void
    onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(ResourceIdSubset.favorites, menu);

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Null when no order was ever chosen. The menu then checks Last, but applySortOrder leaves
        // the folder's existing order untouched.
        String sortOrder = prefs.getString("favorites-sort", null);

        MenuItem sort_az =
                menu.findItem(ResourceIdTable.sortAz);
        MenuItem sort_za =
                menu.findItem(ResourceIdTable.sortZa);
        MenuItem first =
                menu.findItem(ResourceIdTable.sortFirst);
        MenuItem last =
                menu.findItem(ResourceIdTable.sortLast);

        if (BidiUtil.isRtl(getActivity())) {
            setMenuItemColor(sort_az, Color.WHITE);
            setMenuItemColor(sort_za, Color.WHITE);
            setMenuItemColor(first, Color.WHITE);
            setMenuItemColor(last, Color.WHITE);
        }

        // Compared with the enum names as written by onOptionsItemSelected. An unknown stored
        // value leaves no item checked.
        if (sortOrder != null) {
            if (sortOrder.equals(SortOrder.AZ.name()))
                sort_az.setChecked(true);
            else if (sortOrder.equals(SortOrder.ZA.name()))
                sort_za.setChecked(true);
            else if (sortOrder.equals(SortOrder.First.name()))
                first.setChecked(true);
            else if (sortOrder.equals(SortOrder.Last.name()))
                last.setChecked(true);
        } else {
            last.setChecked(true);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void
    onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // if the current folder is empty, hide the clear functionality
        MenuItem item =
                menu.findItem(ResourceIdTable.clearFavorites);
        // This relies on bookmarksView having been created in onCreateView before the menu is
        // prepared.
        item.setVisible(!bookmarksView.isEmpty());

        // the other item is shown exactly when the clear item is hidden
        menu.findItem(ResourceIdTable.emptyFolderItem).setVisible(! item.isVisible());
    }

    @Override
    public boolean
    onOptionsItemSelected(MenuItem item) {
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Each sort branch checks its item and saves the enum name. Because apply() updates the
        // in-memory preferences at once, the applySortOrder call that follows already sees the new
        // value.
        if (item.getItemId() == ResourceIdTable.sortAz) {
            item.setChecked(true);
            prefs.edit().putString("favorites-sort",
                    SortOrder.AZ.name()).apply();
            applySortOrder();
            bookmarksView.updateVisibility();
            return true;
        }
        if (item.getItemId() == ResourceIdTable.sortZa) {
            item.setChecked(true);
            prefs.edit().putString("favorites-sort",
                    SortOrder.ZA.name()).apply();
            applySortOrder();
            bookmarksView.updateVisibility();
            return true;
        }
        if (item.getItemId() == ResourceIdTable.sortFirst) {
            item.setChecked(true);
            prefs.edit().putString("favorites-sort",
                    SortOrder.First.name()).apply();
            applySortOrder();
            bookmarksView.updateVisibility();
            return true;
        }
        if (item.getItemId() == ResourceIdTable.sortLast) {
            item.setChecked(true);
            prefs.edit().putString("favorites-sort",
                    SortOrder.Last.name()).apply();
            applySortOrder();
            bookmarksView.updateVisibility();
            return true;
        }

        if (item.getItemId() == ResourceIdTable.clearFavorites) {
            // The dialog does not block. Clearing happens only in its OK handler, so
            // updateVisibility here runs before any clearing.
            showClearConfirmDialog();
            bookmarksView.updateVisibility();
            Analytics.trackAction(getContext(),
                    "Clear Favorites");

            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    // endregion

    // region Fragment Life-cycle

    private SearchResultsAdapter.SearchListener wordClickListener;

    private ViewFavorites bookmarksView;

    /**
     * Indices of the subfolder path from the root. It stays null until restorePath finds a "path"
     * entry.
     */
    private ArrayList<Integer> subfolderIndices;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The check uses getActivity() rather than the context passed in. A host without
        // SearchListener fails here with ClassCastException.
        if (! (getActivity() instanceof SearchResultsAdapter.SearchListener))
            throw new ClassCastException("Activity must implement WordAdapter.OnWordClickListener");
        wordClickListener = (SearchResultsAdapter.SearchListener) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the options-menu callbacks are never invoked for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        
        View root = inflater.inflate(LayoutIds.fragmentFavorites,
                                                container, false);

        bookmarksView = (ViewFavorites) root.findViewById(
                                ResourceIdTable.favoritesView);
        // The path must be restored before it is handed to the view.
        restorePath(savedInstanceState);
        bookmarksView.setSubfolderIndices(subfolderIndices);

        return root;
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; onTextTranslated and onPathChanged test for null before using it.
        wordClickListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (bookmarksView != null)
            bookmarksView.setListener(this);

        // The stored order is re-applied on every start, so a choice saved earlier takes effect
        // when the fragment becomes visible again.
        applySortOrder();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Released on each stop, and onStart sets the listener again on the next start.
        bookmarksView.release();
    }
    
    private void applySortOrder() {
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(getActivity());
        String sortOrder = prefs.getString("favorites-sort", null);
        if (sortOrder == null)
            return;

        // the instanceof check also skips a missing folder
        Folder folder = bookmarksView.getBookmark();
        if (!(folder instanceof Folder))
            return;

        // AZ and ZA sort by name ascending and descending; First and Last sort by weight ascending
        // and descending.
        if (sortOrder.equals(SortOrder.AZ.name()))
            folder.sortByName();
        else if (sortOrder.equals(SortOrder.ZA.name()))
            folder.sortByNameDesc();
        else if (sortOrder.equals(SortOrder.First.name()))
            folder.sortByWeight();
        else if (sortOrder.equals(SortOrder.Last.name()))
            folder.sortByWeightDesc();
    }

    // endregion

    /**
     * Passes the selected word on to the activity's word click listener.
     */
    @Override
    public void
    onTextTranslated(String word) {
        if (wordClickListener != null)
            wordClickListener.onItemSelected(word);
        Analytics.trackAction(getContext(),
                "Open a favorite");
    }

    @Override
    public void
    onEntrySelected(ReportRow report) {
        // Unlike the other callbacks, this one has no instanceof check, so it needs a TabActivity
        // host.
        TabActivity activity = (TabActivity) getActivity();
        activity.openEntry(report);
        Analytics.trackAction(getContext(),
                "Open a favorite");
    }

    @Override
    public void
    onPathChanged(String path) {
        if (wordClickListener != null)
            wordClickListener.onQueryChanged(path);
    }

    @Override
    public void
    setCheckable(boolean checkable) {
    }

    public void
    refreshBookmarks() {
        // Refreshing here only cancels the view's pending work through cancelPending.
        if (bookmarksView != null)
            bookmarksView.cancelPending();
    }

    @Override
    public void
    onBookmarkSaved() {
        bookmarksView.updateVisibility();
    }

    public void
    showMoveDialog() {
        Folder b = bookmarksView.getBookmark();
        // When the view has no current folder, the root folder is passed to the dialog instead.
        AddBookmarkDialog dialog = AddBookmarkDialog.newInstance(
                b == null ? BookmarkManager.getRootFolder(getActivity()) : b, null);
        dialog.show(getChildFragmentManager(), null);
        dialog.setOnSavedListener(this);
    }

    @Override
    public void
    onDismiss(DialogInterface dialog) {
        // On dismissing -> remove whichever bookmark dialog fragment is
        // still attached and pop the back stack.
        Fragment f = getChildFragmentManager().findFragmentByTag(
                FolderPickerDialog.TAG);
        // The tags are searched in order: folder picker, then move, then add. Only the first
        // dialog found is removed before the back stack is popped.
        if (f == null) {
            f = getChildFragmentManager().findFragmentByTag(
                    MoveBookmarkDialog.TAG);
        }
        if (f == null) {
            f = getChildFragmentManager().findFragmentByTag(
                    AddBookmarkDialog.TAG);
        }
        if (f != null) {
            getChildFragmentManager().beginTransaction().remove(f).commit();
            getChildFragmentManager().popBackStack();
        }

        bookmarksView.updateVisibility();
    }

    @Override
    public void
    onBookmarkDeleted(Bookmark b, int n) {
        // Only a TabActivity host is notified; other hosts get no callback.
        if (getActivity() instanceof TabActivity) {
            ((TabActivity)getActivity()).onFavoritesChanged();
        }
    }

}
