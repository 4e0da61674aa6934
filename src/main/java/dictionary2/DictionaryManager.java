/*
 * Process-wide facade over a single TranslatorEngine. It picks the engine's storage directory on
 * first use and forwards pair and dictionary selection, downloads and lookups to the engine. It
 * also runs DefaultEngineListener operations one after another: waiting operations form a stack
 * linked through their parent field, newest first. QueueRunner, posted on the main-thread handler,
 * pops one into currentOperation and asks the engine to open its URL. ListenerAdapter passes each
 * engine callback to currentOperation only, and its onReady clears that slot and reposts the
 * runner while operations wait.
 */
package dictionary2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.codec.RuleCollator;
import app.dictionary.DictionaryDescriptor;
import app.dictionary.LanguageEntry;
import app.device.FileUtils;
import app.layout.HtmlNode;

import java.io.File;
import java.io.InputStream;
import java.util.List;

public class DictionaryManager {

    /**
     * Created in the constructor with the adapter as both its listener and its error listener;
     * most methods below delegate to it.
     */
    TranslatorEngine engine;
    private static DictionaryManager instance;
    /**
     * Operation whose engine callbacks are being delivered, null while the queue is idle. Only
     * QueueRunner sets it; onReady and removeOperation clear it.
     */
    protected DefaultEngineListener currentOperation;
    /**
     * Head of the waiting operations, chained through parent; enqueue pushes onto it, so the most
     * recently enqueued operation runs next.
     */
    protected DefaultEngineListener pendingOperation;
    Handler handler = new Handler(Looper.getMainLooper());
    ListenerAdapter listener;
    /**
     * Callers remove any earlier post before posting, so the runner is queued at most once on the
     * handler.
     */
    Runnable queueRunner = new QueueRunner();
    /**
     * Static, so the root given to setStorageRoot is shared and is what load passes to the engine.
     */
    private static String storageRoot;

    private class QueueRunner implements Runnable {

        @Override
        public void run() {
            // Fails fast rather than overwrite a running operation, whose remaining callbacks
            // would otherwise reach the wrong listener.
            if (currentOperation != null)
                throw new RuntimeException("currentOperation is not null");
            currentOperation = pendingOperation;
            if (currentOperation != null) {
                // Pops the head: with pending C→B→A (C newest), C becomes current and B becomes
                // the new head.
                pendingOperation = pendingOperation.parent;
                DefaultEngineListener op = currentOperation;
                // Starts the engine work; its results come back through ListenerAdapter, which
                // routes them to this operation.
                engine.openDescriptor(op.getUrl());
            }
        }
    }

    /**
     * Forwards every engine callback and error to currentOperation only, and drops them when no
     * operation is running.
     */
    private class ListenerAdapter implements TranslatorListener, TranslatorEngine.ErrorListener {

        ListenerAdapter() {
        }

        @Override
        public void onBytes(long total, long count) {
            if (currentOperation != null)
                currentOperation.onBytes(total, count);
        }

        @Override
        public void onStart() {
            if (currentOperation != null)
                currentOperation.onStart();
        }

        @Override
        public void onText(String text) {
            if (currentOperation != null)
                currentOperation.onText(text);
        }

        @Override
        public void onReady() {
            if (currentOperation != null) {
                currentOperation.onReady();
                // Clearing the slot after notifying is what lets QueueRunner start the next
                // operation without throwing.
                currentOperation = null;
            }

            if (pendingOperation != null) {
                // Reposts the runner rather than calling it directly, so the next operation starts
                // after this callback has returned.
                handler.removeCallbacks(queueRunner);
                handler.post(queueRunner);
            }
        }

        @Override
        public void onStream(String url, int mode, InputStream in) {
            if (currentOperation != null)
                currentOperation.onStream(url, mode, in);
        }

        @Override
        public void onError(Throwable e) {
            // An error that arrives with no current operation is only printed.
            if (currentOperation != null)
                currentOperation.reportError(e);
            else
                e.printStackTrace();
        }

        @Override
        public void onPause() {
            if (currentOperation != null)
                currentOperation.onPause();
        }

        @Override
        public void onResume() {
            if (currentOperation != null)
                currentOperation.onResume();
        }

        @Override
        public void onProgress(int percent) {
            if (currentOperation != null)
                currentOperation.onProgress(percent);
        }

        @Override
        public void onStatus(String status) {
            if (currentOperation != null)
                currentOperation.onStatus(status);
        }

        @Override
        public void onCancel() {
            if (currentOperation != null)
                currentOperation.onCancel();
        }

        @Override
        public void onResult(String query, HtmlNode resultDom, String query2) {
            if (currentOperation != null)
                currentOperation.onResult(query, resultDom, query2);
        }
    }

    /**
     * Private, so the single instance comes only from getInstance.
     */
    private DictionaryManager() {
        listener = new ListenerAdapter();
        engine = new TranslatorEngine(listener, listener);
    }

    /**
     * Case-insensitive: only "zh" and "ja" count as written without spaces, so null and every
     * other code give true.
     */
    public static boolean usesSpaceSeparation(String pairOrSlug) {
        if (pairOrSlug != null)
            pairOrSlug = pairOrSlug.toLowerCase();
        return !("zh".equals(pairOrSlug) || "ja".equals(pairOrSlug));
    }

    /**
     * Uses the external media path when FileUtils finds one. Otherwise it selects the engine's
     * data storage if external storage is mounted, else internal storage.
     */
    private static void prepareStorage(Context context) {
        DictionaryManager manager = getInstance(context);
        TranslatorEngine engine = manager.engine;
        if (FileUtils.findExternalMediaPath() != null) {
            engine.setCacheDirectory(storageRootFor(context));
        } else {
            boolean ready = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            engine.selectStorage(context, ready ? TranslatorEngine.STORAGE_DATA : TranslatorEngine.STORAGE_INTERNAL);
        }
    }

    public static void setStorageRoot(String root) {
        storageRoot = root;
    }

    public static String stripQuery(String url) {
        int i = url.indexOf("?");
        if (i != -1) {
            return url.substring(0, i);
        }
        return url;
    }

    public static String storageRootFor(Context context) {
        // Appends a fixed folder and the app's package name to the external media path.
        return FileUtils.findExternalMediaPath() + "/Sample Vendor/" + context.getPackageName();
    }

    public static DictionaryManager getInstance(Context context) {
        // Creates the instance on the first call, then prepares its storage with the given
        // context. prepareStorage calls getInstance again, and that inner call finds the instance
        // already set and returns it without recursing.
        if (instance == null) {
            synchronized (DictionaryManager.class) {
                if (instance == null)
                    instance = new DictionaryManager();
            }
            prepareStorage(context);
        }
        return instance;
    }

    public String getSelectedPairName() {
        DictionaryDescriptor dict = engine.getSelectedDictionary();
        return dict.getLanguagePair();
    }

    public LanguageEntry getSelectedPair() {
        return engine != null ? engine.getSelectedPair() : null;
    }

    public boolean isReady() {
        return engine.isLoaded();
    }

    public void load(Context context) {
        engine.restoreSelection(context, storageRoot);
    }

    /** The pair chosen last time, else the first of the list. */
    public void selectPairIfNone(Context context) {
        // Only acts when no pair is selected, so an existing selection is never replaced.
        if (getSelectedPair() == null) {
            setStorageRoot(LanguageEntry.getAll().get(0).getCode());
            load(context);
        }
    }

    public boolean isSinglePair() {
        // True only when there are exactly two entries and the second one (index 1) is selected.
        // For example, two entries with index 0 give false, and so does a single entry.
        int selected = getSelectedIndex();
        int size = getPairEntries().size();
        return size == 2 && selected == 1;
    }

    public boolean isMultiplePair() {
        return !isSinglePair();
    }

    public boolean isInstalled(int index) {
        return engine.isWordCached(index);
    }

    public void download(Context context, DictionaryDescriptor info) {
        download(context, info, null);
    }

    /**
     * The callback may be null; it is passed unchanged to the engine's selectDictionaryAndNotify.
     */
    public void download(Context context, DictionaryDescriptor info, Runnable  callback) {
        engine.selectDictionaryAndNotify(context, info, callback);
    }

    /**
     * Enqueueing moves an operation to the head: removeOperation first unlinks it, so the chain
     * never holds it twice. An operation that is already running is left alone. The runner is
     * posted only when nothing is running; otherwise onReady starts the next operation later.
     */
    public void enqueue(DefaultEngineListener l) {
        if (l == currentOperation)
            return;
        removeOperation(l);
        l.parent = pendingOperation;
        pendingOperation = l;
        if (currentOperation != null)
            return;
        handler.removeCallbacks(queueRunner);
        handler.post(queueRunner);
    }

    public void selectPair(Context context, LanguageEntry info) {
        selectPair(context, info, -1);
    }

    public void selectPair(Context context, LanguageEntry info, int index) {
        if (engine != null)
            engine.selectPairAt(context, info, index);
    }

    public interface Callback {
        void onComplete();
    }

    /**
     * Selects the pair whose code is saved in the default preferences. If the engine is still not
     * loaded after that, it cancels current work and downloads the pair's preferred dictionary,
     * calling back when the download's callback runs; otherwise it calls back at once. A null
     * callback is allowed on both paths.
     */
    public void selectSavedPair(Context context, Callback callback) {
        SharedPreferences cfg = PreferenceManager.getDefaultSharedPreferences(context);
        String pairCode = cfg.getString("DictionaryManager.selected-pair", null);
        LanguageEntry info = LanguageEntry.findByCode(pairCode);
        selectPair(context, info);
        if (!isReady()) {
            DictionaryDescriptor info_ = getFirstPair(info);
            cancel();
            download(context, info_, new Runnable() {
                @Override
                public void run() {
                    if (callback != null)
                        callback.onComplete();

                }
            });
        } else {
            if (callback != null)
                callback.onComplete();
        }
    }

    public void setListener(MsdEngineBase.SelectionListener listener) {
        if (engine != null)
            engine.setListener(listener);
    }

    public int isCacheDirectory(Context context) {
        return engine.isCacheDir(context);
    }

    /** Runs operation once the entry's record is at hand, else failure; either on the main thread, where the queue lives. */
    public void runOperation(int index, Runnable operation, Runnable failure) {
        engine.prefetch(index, () -> handler.post(operation), () -> handler.post(failure));
    }

    public boolean isPairDownloaded(String language, String dictionary) {
        LanguageEntry info = LanguageEntry.findByCode(language);
        return engine.isDownloaded(info, dictionary);
    }

    public boolean needsDownload(String pairId, String dictionaryId) {
        // True when no regular file named dictionaryId exists in the engine's cache directory.
        return !new File(getDataDirectory(), dictionaryId).isFile();
    }

    /**
     * Unlinks op wherever it is: a running op is cleared, and a waiting op is found by walking the
     * parent chain and spliced out; an op that is not found is ignored. With chain C→B→A, removing
     * B leaves C→A, and removing C makes B the head.
     */
    public void removeOperation(DefaultEngineListener op) {
        if (op == currentOperation) {
            currentOperation = null;
            return;
        }
        DefaultEngineListener prev = null;
        DefaultEngineListener l = pendingOperation;
        while ((l != null) && (op != l)) {
            prev = l;
            l = l.parent;
        }
        if (l == null)
            return;
        DefaultEngineListener next = l.parent;
        if (prev != null)
            prev.parent = next;
        else
            pendingOperation = next;
    }

    public void selectLanguage(Context context, String language) {
        // Nothing happens when the requested code already equals the selected dictionary's local
        // path.
        if (getSelectedCode().equals(language))
            return;
        DictionaryDescriptor dict = getSelectedPair().findDictionary(language);
        // When the current pair has a dictionary for this language, that dictionary is downloaded.
        // Otherwise the pair holding it is looked up and selected at that dictionary's index.
        if (dict == null) {
            LanguageEntry pair = findPair(language);
            int index = pair.indexOfDictionary(language);
            selectPair(context, pair, index);
        } else {
            download(context, dict);
        }
    }

    public void cancel() {
        engine.close2();
    }

    public String getDataDirectory() {
        return engine.getCacheDirectory();
    }

    public int getSelectedIndex() {
        return engine != null ? engine.getPreferredIndex() : 0;
    }

    public String getSelectedLanguage() {
        return engine.getDictionaryName();
    }

    public DictionaryDescriptor getFirstPair(LanguageEntry info) {
        // Index 1 when the pair has more than one dictionary, else 0: two dictionaries give the
        // second, and a single dictionary gives that one.
        int reverse = info.getDictionaries().size() > 1 ? 1 : 0;
        return info.getDictionaries().get(reverse);
    }

    public LanguageEntry findPair(String language) {
        // Returns the first pair, in engine order, that has the language, or null if none has it.
        for (LanguageEntry pair : getPairs()) {
            if (pair.hasDictionary(language))
                return pair;
        }
        return null;
    }

    public List<LanguageEntry> getPairs() {
        return engine != null ? engine.getPairs() : null;
    }

    public RuleCollator getStatus() {
        return engine.getDictionaryInfo();
    }

    public List<DictionaryDescriptor> getPairEntries() {
        return engine != null ? engine.getDictionaries() : null;
    }

    public DictionaryDescriptor findPairByName(String name) {
        List<DictionaryDescriptor> pairs = getPairEntries();
        // An empty or null name, or a missing list, gives null; the comparison ignores case.
        if (!TextUtils.isEmpty(name) && pairs != null) {
            for (DictionaryDescriptor info : pairs) {
                if (name.equalsIgnoreCase(info.getLanguagePair()))
                    return info;
            }
        }
        return null;
    }

    public DictionaryDescriptor findPairByContains(String s) {
        List<DictionaryDescriptor> pairs = getPairEntries();
        if (!TextUtils.isEmpty(s) && pairs != null) {
            for (DictionaryDescriptor info : pairs) {
                // Substring match on lowercased text, so "en" matches a pair string containing
                // "En"; the first matching entry wins.
                String langPair = info.getLanguagePair().toLowerCase();
                if (langPair.contains(s.toLowerCase()))
                    return info;
            }
        }
        return null;
    }

    public String getSelectedTitle() {
        int selected = getSelectedIndex();
        List<DictionaryDescriptor> pairs = getPairEntries();
        // A single entry is titled by its source code; several entries are titled by the selected
        // entry's pair key.
        if (pairs.size() == 1)
            return pairs.get(selected).getSourceCode();
        return pairs.get(selected).getPairKey();
    }

    public String getLanguageName(int index) {
        return engine.getTranslation(index);
    }

    public int getPairCount() {
        return engine.getIndexSize();
    }

    public String getPairTitle(int index) {
        return engine.getWord(index);
    }

    public String getOtherPairName() {
        int selected = getOtherIndex();
        List<DictionaryDescriptor> pairs = getPairEntries();
        // With one entry, the other side is that entry's target code; otherwise the entry at
        // getOtherIndex supplies the pair key.
        if (pairs.size() == 1)
            return pairs.get(0).getTargetCode();
        return pairs.get(selected).getPairKey();
    }

    public int getOtherIndex() {
        // Flips between 0 and 1 when there are exactly two entries, so a selected 0 gives 1; any
        // other count gives -1.
        return getPairEntries().size() == 2 ? 1 - getSelectedIndex() : -1;
    }

    /** source language of the selected dictionary */
    public String getCurrentLanguage() {
        DictionaryDescriptor desc = engine.getSelectedDictionary();
        return desc != null ? desc.getSourceLanguage() : null;
    }

    public String getSelectedCode() {
        DictionaryDescriptor desc = engine.getSelectedDictionary();
        return desc != null ? desc.getLocalPath() : null;
    }
}
