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
import app.bookmarks.BookmarkFolderDialog;
import app.bookmarks.FolderPickerDialog;
import app.bookmarks.MoveBookmarkDialog;
import app.dictionary3.ReportRow;
import app.fragment.BaseFragment;
import app.res.main.LayoutIds;
import app.res.main.ResourceIdBlock;
import app.res.main.ResourceIdSubset;
import app.res.main.ResourceIdTable;
import app.search.WordAdapter;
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
        args.putIntegerArrayList("path", path);
        fragment.R2(args);
        return fragment;
    }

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

    private void
    restorePath(Bundle state) {
        if (state == null) {
            state = J0();
            if (state == null)
                return;
            if (! state.containsKey("path"))
                return;
            state = J0();
        } else {
            if (! state.containsKey("path"))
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
                new AlertDialog.Builder(E0());
        builder.setTitle(ResourceIdBlock.clearFavoritesTitle);
        builder.setMessage(ResourceIdBlock.clearFavoritesMessage);
        builder.setCancelable(true);
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void
                    onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            BookmarkManager.clearAll(E0());
                            refreshBookmarks();
                            attachListener();
                            Analytics.logEvent(E0(),
                                    "Favorites_Clear_All");
                            if (E0() instanceof TabActivity) {
                                ((TabActivity) E0()).onFavoritesChanged();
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
        SpannableString s = new SpannableString(item.getTitle());
        s.setSpan(new ForegroundColorSpan(color), 0, s.length(), 0);
        item.setTitle(s);
    }

    @Override
    public void
    L1(Menu menu, MenuInflater inflater) {
        inflater.inflate(ResourceIdSubset.favorites, menu);

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(E0());
        String sortOrder = prefs.getString("favorites-sort", null);

        MenuItem sort_az =
                menu.findItem(ResourceIdTable.sortAz);
        MenuItem sort_za =
                menu.findItem(ResourceIdTable.sortZa);
        MenuItem first =
                menu.findItem(ResourceIdTable.sortFirst);
        MenuItem last =
                menu.findItem(ResourceIdTable.sortLast);

        if (BidiUtil.isRtl(E0())) {
            setMenuItemColor(sort_az, Color.WHITE);
            setMenuItemColor(sort_za, Color.WHITE);
            setMenuItemColor(first, Color.WHITE);
            setMenuItemColor(last, Color.WHITE);
        }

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

        super.L1(menu, inflater);
    }

    @Override
    public void
    b2(Menu menu) {
        super.b2(menu);

        // if the current folder is empty, hide the clear functionality
        MenuItem item =
                menu.findItem(ResourceIdTable.clearFavorites);
        item.setVisible(!bookmarksView.isEmpty());

        // the other item is shown exactly when the clear item is hidden
        menu.findItem(ResourceIdTable.emptyFolderItem).setVisible(! item.isVisible());
    }

    @Override
    public boolean
    X1(MenuItem item) {
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(E0());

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
            showClearConfirmDialog();
            bookmarksView.updateVisibility();
            tracking.Analytics.trackAction(L0(),
                    "Clear Favorites");

            return true;
        }
        return super.X1(item);
    }


    // endregion

    // region Fragment Life-cycle

    private WordAdapter.OnWordClickListener wordClickListener;

    private ViewFavorites bookmarksView;

    private ArrayList<Integer> subfolderIndices;

    @Override
    public void F1(Context activity) {
        super.F1(activity);
        if (! (E0() instanceof WordAdapter.OnWordClickListener))
            throw new ClassCastException("Activity must implement WordAdapter.OnWordClickListener");
        wordClickListener = (WordAdapter.OnWordClickListener) E0();
    }

    @Override
    public void I1(Bundle savedInstanceState) {
        super.I1(savedInstanceState);
        T2(true);
    }

    @Override
    public View M1(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        
        View root = inflater.inflate(LayoutIds.fragmentFavorites,
                                                container, false);

        bookmarksView = (ViewFavorites) root.findViewById(
                                ResourceIdTable.favoritesView);
        restorePath(savedInstanceState);
        bookmarksView.setSubfolderIndices(subfolderIndices);

        return root;
    }
    
    @Override
    public void R1() {
        super.R1();
        wordClickListener = null;
    }

    @Override
    public void g2() {
        super.g2();
        if (bookmarksView != null)
            bookmarksView.setListener(this);

        applySortOrder();
    }

    @Override
    public void h2() {
        super.h2();
        bookmarksView.release();
    }
    
    private void applySortOrder() {
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(E0());
        String sortOrder = prefs.getString("favorites-sort", null);
        if (sortOrder == null)
            return;

        // the instanceof check also skips a missing folder
        Folder folder = bookmarksView.getBookmark();
        if (!(folder instanceof Folder))
            return;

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
        tracking.Analytics.trackAction(L0(),
                "Open a favorite");
    }

    @Override
    public void
    onEntrySelected(ReportRow report) {
        TabActivity activity = (TabActivity) E0();
        activity.openEntry(report);
        tracking.Analytics.trackAction(L0(),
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
        AddBookmarkDialog dialog = AddBookmarkDialog.newInstance(
                b == null ? BookmarkManager.getRootFolder(E0()) : b, null);
        dialog.y3(K0(), null);
        dialog.setOnSavedListener(this);
    }

    @Override
    public void
    onDismiss(DialogInterface dialog) {
        // On dismissing -> remove whichever bookmark dialog fragment is
        // still attached and pop the back stack.
        Fragment f = K0().k0(
                FolderPickerDialog.TAG);
        if (f == null) {
            f = K0().k0(
                    MoveBookmarkDialog.TAG);
        }
        if (f == null) {
            f = K0().k0(
                    BookmarkFolderDialog.TAG);
        }
        if (f != null) {
            K0().n().n(f).h();
            K0().W0();
        }

        bookmarksView.updateVisibility();
    }

    @Override
    public void
    onBookmarkDeleted(Bookmark b, int n) {
        if (E0() instanceof TabActivity) {
            ((TabActivity)E0()).onFavoritesChanged();
        }
    }

}
