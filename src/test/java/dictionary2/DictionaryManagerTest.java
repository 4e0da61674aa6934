package dictionary2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.codec.RuleCollator;
import app.dictionary.DictionaryDescriptor;
import app.dictionary.LanguageEntry;
import app.dictionary.SearchController;
import app.dictionary2.DictionaryLoader;
import app.layout.HtmlNode;
import dictionary.cache.FileSystemCache;
import dictionary.cache.WirelessDictionaryCache;
import dictserver.DictionaryServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The dictionary engine as the app drives it: DictionaryManager with the sample dictionaries on the stand-in host. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryManagerTest {

    static DictionaryServer server;

    Context context;
    DictionaryManager manager;
    DictionaryDescriptor dictionary;

    @BeforeClass
    public static void startServer() throws Exception {
        server = DictionaryServer.startSample();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void selectEnglishGerman() {
        context = RuntimeEnvironment.getApplication();
        DictionaryLoader.loadDictionaries(context);
        manager = DictionaryManager.getInstance(context);
        WirelessDictionaryCache.stopWorker();
        manager.cancel();
        dictionary = LanguageEntry.findByCode("en-de").getDictionaries().get(0);
        new File(manager.getDataDirectory(), dictionary.getLocalPath()).delete();
        FileSystemCache.deleteCache(dictionary.getLocalPath(), manager.getDataDirectory());
        manager.selectPair(context, LanguageEntry.findByCode("en-de"), 0);
    }

    /** An operation on the queue, with what the engine reported. */
    class Lookup extends DefaultEngineListener {
        String header;
        HtmlNode document;
        String notFound;
        byte[] stream;
        boolean done;

        Lookup(String url) {
            super(url);
        }

        @Override
        protected Context getContext() {
            return context;
        }

        @Override
        public void onResult(String header, HtmlNode root, String url) {
            this.header = header;
            this.document = root;
        }

        @Override
        public void onText(String url) {
            notFound = url;
        }

        @Override
        public void onStream(String url, int size, InputStream in) {
            try {
                stream = in.readAllBytes();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onReady() {
            done = true;
        }
    }

    Lookup run(String url) throws InterruptedException {
        Lookup op = new Lookup(url);
        manager.enqueue(op);
        for (int i = 0; i < 500 && !op.done && op.stream == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("engine finished " + url, op.done || op.stream != null);
        return op;
    }

    void download() throws Exception {
        WirelessDictionaryCache.stopWorker();
        manager.cancel();
        FileSystemCache.deleteCache(dictionary.getLocalPath(), manager.getDataDirectory());
        try (InputStream in = new URL(dictionary.getDownloadUrl()).openStream()) {
            Files.copy(in, new File(manager.getDataDirectory(), dictionary.getLocalPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    @Test
    public void headwordOverHttpAndFromDownloadedFileGiveTheSameArticle() throws Exception {
        Lookup streamed = run(dictionary.getLocalPath() + "?article&open&txt=cat");
        assertEquals("cat", streamed.header);
        assertEquals("<body><p>cat</p><p>die Katze <img></img> <a>listen</a></p></body>", streamed.document.toString());

        download();
        Lookup local = run(dictionary.getLocalPath() + "?article&open&txt=cat");
        assertEquals(streamed.document.toString(), local.document.toString());

        // the article's picture and sound, stored in the dictionary
        HtmlNode img = local.document.getLastChild().getFirstChild().getNextSibling();
        Lookup picture = run(img.getAttribute(4));
        assertEquals("PNG", new String(picture.stream, 1, 3, "US-ASCII"));
        Lookup sound = run(img.getNextSibling().getNextSibling().getAttribute(1));
        assertEquals("RIFF", new String(sound.stream, 0, 4, "US-ASCII"));
    }

    @Test
    public void wordNotInTheDictionaryIsNotFound() throws Exception {
        Lookup op = run(dictionary.getLocalPath() + "?article&open&txt=elephant");
        assertNull(op.document);
        assertEquals(dictionary.getLocalPath() + "?article&open&txt=elephant", op.notFound);
    }

    @Test
    public void homographGivesTheVariantsList() throws Exception {
        Lookup op = run(dictionary.getLocalPath() + "?article&variants&txt=bank");
        List<String> labels = new ArrayList<>();
        List<String> links = new ArrayList<>();
        for (HtmlNode node = op.document; node != null; node = node.nextNode()) {
            if (node.getType() == 7) {
                links.add(node.getAttribute(1));
                labels.add(new String(node.getFirstChild().getText()));
            }
        }
        assertEquals(List.of("bank (money)", "bank (river)"), labels);

        Lookup river = run(links.get(1));
        assertEquals("bank (river)", river.header);
        assertTrue(river.document.toString(), river.document.toString().contains("das Ufer"));
    }

    @Test
    public void wildcardFilterReturnsMatchingHeadwords() throws Exception {
        download();
        run(dictionary.getLocalPath() + "?article&open&txt=apple");
        final List<String> found = new ArrayList<>();
        SearchController.SearchSource source = new SearchController.SearchSource() {
            public int getTotalCount() { return manager.getPairCount(); }
            public RuleCollator getDictionary() { return manager.getStatus(); }
            public String getQuery() { return manager.getSelectedLanguage(); }
            public String getWordAt(int index) { return manager.getLanguageName(index); }
            public String getSourceWordAt(int index) { return manager.getPairTitle(index); }
        };
        final SearchController[] search = new SearchController[1];
        search[0] = new SearchController(source, new SearchController.SearchListener() {
            // as the results list does: each result resumes the search
            public void onResultAdded() { search[0].resumeSearch(); }
            public void onSearchEnded() { }
        }, 3);
        search[0].search("?r*");
        for (int i = 0; i < 100 && search[0].isSearching(); i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        for (int i = 0; i < search[0].getResultCount(); i++)
            found.add(manager.getPairTitle(search[0].getResultIndex(i)));
        assertEquals(List.of("bread", "friend", "train", "tree"), found);
    }
}
