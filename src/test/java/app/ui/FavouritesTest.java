package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlerel.oxfordtranslator.activity.TabActivity;
import com.fenlerel.oxfordtranslator.views.ViewFavorites;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBackupManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.bookmarks.MoveBookmarkDialog;
import app.dictionary.LanguageEntry;
import app.dictionary2.DictionaryLoader;
import app.home.HistoryStore;
import app.res.main.ResourceIdTable;
import app.tree.BookmarkManager;
import dictionary2.DictionaryManager;
import dictserver.DictionaryServer;

/** The Favourites tab of the main screen: folders, moving, swipe to delete with undo, opening an entry. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    static DictionaryServer server;

    Context context;

    @BeforeClass
    public static void startDictionaryServer() throws Exception {
        server = DictionaryServer.startSample();
    }

    @AfterClass
    public static void stopDictionaryServer() {
        server.stop();
    }

    @Before
    public void addATranslationBookmark() {
        context = RuntimeEnvironment.getApplication();
        DictionaryLoader.loadDictionaries(context);
        BookmarkManager.getRoot(context).addPhrase("en-de", "good morning", "guten Morgen", "en", "de");
        BookmarkManager.save(context);
    }

    @Test
    public void aBookmarkMovedIntoANewFolderShowsInTheFavouritesTabAfterARestart() {
        TabActivity tabs = openFavourites();
        FavoritesFragment favourites = (FavoritesFragment) tabs.getCurrentTabFragment();

        favourites.showMoveDialog();
        idle();
        AlertDialog newFolder = (AlertDialog) ShadowDialog.getLatestDialog();
        Button ok = newFolder.getButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse("an empty name is no name", ok.isEnabled());
        ((EditText) newFolder.findViewById(ResourceIdTable.bookmarkTitle)).setText("Travel");
        assertTrue(ok.isEnabled());
        ok.performClick();
        idle();
        assertEquals(List.of("Travel", "good morning"), titles(tabs));

        MoveBookmarkDialog move = new MoveBookmarkDialog();
        Bundle args = new Bundle();
        args.putIntArray("bookmark-path", new int[] {1});
        move.setArguments(args);
        move.show(favourites.getChildFragmentManager(), MoveBookmarkDialog.TAG);
        idle();
        AlertDialog moveDialog = (AlertDialog) move.getDialog();
        ((Spinner) moveDialog.findViewById(ResourceIdTable.folderSpinner)).setSelection(1);
        moveDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        tabs.finish();

        TabActivity restarted = openFavourites();
        assertEquals(List.of("Travel"), titles(restarted));
        row(restarted, 0).findViewById(ResourceIdTable.folderRow).performClick();
        idle();
        assertEquals(List.of("good morning"), titles(restarted));
        restarted.onBackPressed();
        assertEquals(List.of("Travel"), titles(restarted));
    }

    @Test
    public void aSwipedFavouriteIsKeptByUndoAndDeletedWithout() {
        TabActivity tabs = openFavourites();
        ViewFavorites favourites = tabs.findViewById(ResourceIdTable.favoritesView);

        favourites.onItemSwiped(0);
        Button undo = row(tabs, 0).findViewById(ResourceIdTable.undoButton);
        assertEquals(View.VISIBLE, undo.getVisibility());
        undo.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(List.of("good morning"), titles(tabs));
        assertEquals(1, BookmarkManager.loadRootFolder(context).child_count());

        favourites.onItemSwiped(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, BookmarkManager.loadRootFolder(context).child_count());
        assertEquals(View.VISIBLE, tabs.findViewById(ResourceIdTable.emptyView).getVisibility());
    }

    @Test
    public void twoSwipedFavouritesKeepTheirOwnUndoUntilEachIsDeleted() {
        BookmarkManager.getRoot(context).addPhrase("en-de", "good night", "gute Nacht", "en", "de");
        BookmarkManager.getRoot(context).addPhrase("en-de", "thank you", "danke", "en", "de");
        BookmarkManager.getRoot(context).addPhrase("en-de", "good luck", "viel Glück", "en", "de");
        BookmarkManager.save(context);
        TabActivity tabs = openFavourites();
        ViewFavorites favourites = tabs.findViewById(ResourceIdTable.favoritesView);
        List<String> shown = titles(tabs);

        favourites.onItemSwiped(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        favourites.onItemSwiped(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(shown.get(1), titles(tabs).get(0));
        assertEquals(View.VISIBLE, row(tabs, 1).findViewById(ResourceIdTable.undoButton).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of(shown.get(1), shown.get(3)), titles(tabs));
        assertEquals(2, BookmarkManager.loadRootFolder(context).child_count());
    }

    @Test
    public void aFavouriteSwipedBeforeSortingIsDeletedAfterTheTabIsLeft() {
        TabActivity tabs = openFavourites();
        ((ViewFavorites) tabs.findViewById(ResourceIdTable.favoritesView)).onItemSwiped(0);
        shadowOf(tabs).clickMenuItem(ResourceIdTable.sortAz);
        tabs.findViewById(ResourceIdTable.tab_text_layout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, BookmarkManager.loadRootFolder(context).child_count());
    }

    @Test
    public void aSwipedFolderIsGoneFromTheStore() {
        BookmarkManager.getRoot(context).addFolder("Travel");
        BookmarkManager.save(context);
        TabActivity tabs = openFavourites();
        ((ViewFavorites) tabs.findViewById(ResourceIdTable.favoritesView)).onItemSwiped(titles(tabs).indexOf("Travel"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(List.of("good morning"), titles(tabs));
        assertEquals(1, BookmarkManager.loadRootFolder(context).child_count());
    }

    @Test
    public void aNewFolderIsOfferedToBackup() {
        TabActivity tabs = openFavourites();
        ShadowBackupManager backup = shadowOf(new BackupManager(context));
        int requests = backup.getDataChangedCount();
        ((FavoritesFragment) tabs.getCurrentTabFragment()).showMoveDialog();
        idle();
        AlertDialog newFolder = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) newFolder.findViewById(ResourceIdTable.bookmarkTitle)).setText("Travel");
        newFolder.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(requests + 1, backup.getDataChangedCount());
    }

    @Test
    public void anOpenedFavouriteGoesToTheTextTabAndTheRecentHistory() {
        TabActivity tabs = openFavourites();
        row(tabs, 0).findViewById(ResourceIdTable.favoriteRow).performClick();
        idle();

        TextView textTab = tabs.findViewById(ResourceIdTable.tab_text_layout).findViewById(ResourceIdTable.tab_label);
        assertTrue(textTab.isSelected());
        HistoryStore.TranslationItem recent = (HistoryStore.TranslationItem) HistoryStore.loadHistory(context).get(0);
        assertEquals("good morning", recent.getSourceText());
        assertEquals("guten Morgen", recent.getTranslatedText());
    }

    @Test
    public void clearingAllLeavesAnEmptyListThatOffersNoClear() {
        TabActivity tabs = openFavourites();
        FavoritesFragment favourites = (FavoritesFragment) tabs.getCurrentTabFragment();
        PopupMenu popup = new PopupMenu(tabs, tabs.findViewById(ResourceIdTable.favoritesView));
        Menu menu = popup.getMenu();
        favourites.onCreateOptionsMenu(menu, popup.getMenuInflater());
        favourites.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(ResourceIdTable.clearFavorites).isVisible());

        favourites.onOptionsItemSelected(menu.findItem(ResourceIdTable.clearFavorites));
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(View.VISIBLE, tabs.findViewById(ResourceIdTable.emptyView).getVisibility());
        assertEquals(0, BookmarkManager.loadRootFolder(context).child_count());

        favourites.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(ResourceIdTable.clearFavorites).isVisible());
        assertTrue(menu.findItem(ResourceIdTable.emptyFolderItem).isVisible());
    }

    @Test
    public void aWordFavouriteShowsItsShortDefinitionFromTheDictionary() throws Exception {
        DictionaryManager.getInstance(context).selectPair(context, LanguageEntry.findByCode("en-de"), 0);
        String url = LanguageEntry.findByCode("en-de").getDictionaries().get(0).getLocalPath() + "?article&open&txt=cat";
        BookmarkManager.getRoot(context).addVoice("en-de", "cat", url, null, "English – German");
        BookmarkManager.save(context);

        TabActivity tabs = openFavourites();
        TextView definition = row(tabs, 0).findViewById(ResourceIdTable.subtitle);
        assertEquals("no definition before the dictionary answers", View.GONE, definition.getVisibility());
        for (int i = 0; i < 500 && definition.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            definition = row(tabs, 0).findViewById(ResourceIdTable.subtitle);
        }
        // the sample dictionary's article begins with its headword paragraph: the German parser's first line
        assertEquals("cat", definition.getText().toString().trim());
        assertEquals("English - German", ((TextView) row(tabs, 0).findViewById(ResourceIdTable.detail)).getText().toString());
    }

    private static TabActivity openFavourites() {
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        tabs.findViewById(ResourceIdTable.tab_favourites_layout).performClick();
        idle();
        return tabs;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView list(TabActivity tabs) {
        RecyclerView list = tabs.findViewById(ResourceIdTable.favoritesList);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    private static ViewGroup row(TabActivity tabs, int position) {
        return (ViewGroup) list(tabs).getChildAt(position);
    }

    /** The titles of the rows the Favourites tab shows. */
    private static List<String> titles(TabActivity tabs) {
        RecyclerView list = list(tabs);
        List<String> titles = new ArrayList<>();
        if (list.getVisibility() == View.VISIBLE)
            for (int i = 0; i < list.getChildCount(); i++)
                titles.add(((TextView) list.getChildAt(i).findViewById(ResourceIdTable.title)).getText().toString());
        return titles;
    }
}
