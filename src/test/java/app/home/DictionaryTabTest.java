package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlerel.libs.msdict.viewer.views.ArticleView;
import com.fenlerel.oxfordtranslator.activity.ActivitySelectDictionary;
import com.fenlerel.oxfordtranslator.activity.TabActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.dictionary.LanguageEntry;
import app.layout.Position;
import app.tree.BookmarkManager;
import app.tree.Voice;
import app.dictionary2.DictionaryLoader;
import app.res.main.ResourceIdTable;
import resources.ViewIds;
import dictionary.cache.FileSystemCache;
import dictionary.cache.WirelessDictionaryCache;
import dictionary2.DictionaryManager;
import dictserver.DictionaryServer;

/** The Dictionary tab of the main screen, over the sample dictionaries on the stand-in dictionary host. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryTabTest {

    static DictionaryServer server;

    Context context;

    @BeforeClass
    public static void startServer() throws Exception {
        server = DictionaryServer.startSample();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** English - German was chosen in an earlier session. */
    @Before
    public void englishGermanChosenBefore() {
        context = RuntimeEnvironment.getApplication();
        DictionaryLoader.loadDictionaries(context);
        DictionaryManager manager = DictionaryManager.getInstance(context);
        WirelessDictionaryCache.stopWorker();
        manager.cancel();
        for (LanguageEntry pair : LanguageEntry.getAll())
            FileSystemCache.deleteCache(pair.getDictionaries().get(0).getLocalPath(), manager.getDataDirectory());
        manager.selectPair(context, LanguageEntry.findByCode("en-de"), 0);
    }

    @Test
    public void typedWordListsItsHeadwordsAndATappedOneShowsItsArticleToBookmark() {
        TabActivity tabs = openDictionary();
        type(tabs, "cat");
        List<String> headwords = waitForHeadwords(tabs, "cat");
        row(tabs, headwords.indexOf("cat")).performClick();
        assertTrue(waitForArticle(tabs, "Katze"), waitForArticle(tabs, "Katze").startsWith("catdie Katze"));

        // bookmarked from the article, it is in the favourites store
        tabs.findViewById(ResourceIdTable.saveButton).performClick();
        String url = ((ArticleFragment) tabs.getCurrentTabFragment()).getArticleUrl();
        Voice saved = BookmarkManager.loadRootFolder(context).findVoice("en-de", url);
        assertEquals("cat", saved.getName());
        assertEquals(View.VISIBLE, tabs.findViewById(ResourceIdTable.unsaveButton).getVisibility());
    }

    @Test
    public void backFromAnArticleShowsTheSearchedList() {
        TabActivity tabs = openDictionary();
        type(tabs, "train");
        row(tabs, waitForHeadwords(tabs, "train").indexOf("train")).performClick();
        waitForArticle(tabs, "Zug");
        tabs.onBackPressed();
        idle();
        assertEquals(List.of("", "train", ""), waitForHeadwords(tabs, "train"));
    }

    @Test
    public void theStartOfAWordListsTheHeadwordsBeginningWithIt() {
        TabActivity tabs = openDictionary();
        type(tabs, "tr");
        List<String> headwords = waitForHeadwords(tabs, "tree");
        assertTrue(headwords.toString(), headwords.containsAll(List.of("train", "tree")));
    }

    @Test
    public void aTappedLinkOpensTheLinkedEntry() {
        TabActivity tabs = openDictionary();
        type(tabs, "bank");
        List<String> headwords = waitForHeadwords(tabs, "bank (money)");
        row(tabs, headwords.indexOf("bank (money)")).performClick();
        String text = waitForArticle(tabs, "die Bank");

        tap(tabs, text.indexOf("money", text.indexOf("see")) + 1);
        assertTrue(waitForArticle(tabs, "Geld"), waitForArticle(tabs, "Geld").startsWith("moneydas Geld"));
    }

    @Test
    public void aLookUpAfterASoundShowsItsArticle() {
        TabActivity tabs = openDictionary();
        type(tabs, "cat");
        row(tabs, waitForHeadwords(tabs, "cat").indexOf("cat")).performClick();
        tap(tabs, waitForArticle(tabs, "listen").indexOf("listen") + 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        type(tabs, "dog");
        row(tabs, waitForHeadwords(tabs, "dog").indexOf("dog")).performClick();
        assertTrue(waitForArticle(tabs, "Hund"), waitForArticle(tabs, "Hund").startsWith("dogder Hund"));
    }

    @Test
    public void aPairChosenWithTheLanguageBarIsTheDictionarySearched() {
        ActivityController<TabActivity> screen = Robolectric.buildActivity(TabActivity.class).setup();
        TabActivity tabs = screen.get();
        tabs.findViewById(ResourceIdTable.tab_dictionary_layout).performClick();
        idle();
        tabs.findViewById(ResourceIdTable.first_language_layout).performClick();
        Intent request = shadowOf(tabs).getNextStartedActivityForResult().intent;
        screen.pause().stop();
        ActivitySelectDictionary picker = Robolectric.buildActivity(ActivitySelectDictionary.class, request).setup().get();

        ExpandableListView list = picker.findViewById(ResourceIdTable.dictionaryList);
        int german = -1;
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++)
            if ("German".equals(list.getExpandableListAdapter().getGroup(i)))
                german = i;
        list.expandGroup(german);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(german, 0)), 0);
        assertTrue(picker.isFinishing());
        shadowOf(tabs).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        screen.restart().start().resume();
        idle();

        TextView first = tabs.findViewById(ResourceIdTable.first_language_text);
        assertEquals("German", first.getText().toString());
        type(tabs, "Geld");
        assertTrue(waitForHeadwords(tabs, "Geld").contains("Geld"));
    }

    @Test
    public void theSwappedDirectionIsTheDictionarySearched() {
        TabActivity tabs = openDictionary();
        tabs.findViewById(ResourceIdTable.swap_languages_button).performClick();
        TextView first = tabs.findViewById(ResourceIdTable.first_language_text);
        waitFor(() -> "German".equals(first.getText().toString()));
        assertEquals("German", first.getText().toString());
        type(tabs, "Geld");
        assertTrue(waitForHeadwords(tabs, "Geld").contains("Geld"));
    }

    private static TabActivity openDictionary() {
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        tabs.findViewById(ResourceIdTable.tab_dictionary_layout).performClick();
        idle();
        return tabs;
    }

    private static void type(TabActivity tabs, String text) {
        EditText box = tabs.findViewById(ResourceIdTable.search_view).findViewById(ResourceIdTable.queryText);
        box.setText(text);
        idle();
    }

    /** Taps the article at that character. */
    private static void tap(TabActivity tabs, int offset) {
        ArticleView article = tabs.findViewById(ResourceIdTable.articleView);
        Position link = article.getDocView().getRectAt(offset);
        long now = SystemClock.uptimeMillis();
        article.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, link.offsetX, link.offsetY + 4, 0));
        article.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, link.offsetX, link.offsetY + 4, 0));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static RecyclerView list(TabActivity tabs) {
        View results = tabs.findViewById(ResourceIdTable.search_results);
        RecyclerView list = (RecyclerView) ((android.view.ViewGroup) results).getChildAt(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2560);
        return list;
    }

    private static View row(TabActivity tabs, int position) {
        return list(tabs).getChildAt(position).findViewById(ViewIds.resultRow);
    }

    /** The headwords the list shows, once it shows word. */
    private static List<String> waitForHeadwords(TabActivity tabs, String word) {
        List<String> words = new ArrayList<>();
        waitFor(() -> {
            words.clear();
            RecyclerView list = list(tabs);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView label = list.getChildAt(i).findViewById(ViewIds.resultText);
                words.add(label == null ? "" : label.getText().toString());
            }
            return words.contains(word);
        });
        return words;
    }

    /** The text of the article shown, once it holds part. */
    private static String waitForArticle(TabActivity tabs, String part) {
        String[] text = {""};
        waitFor(() -> {
            ArticleView article = tabs.findViewById(ResourceIdTable.articleView);
            text[0] = article == null ? "" : article.getText();
            return text[0].contains(part);
        });
        return text[0];
    }
}
