/*
 * MsdEngineBase that keeps dictionaries under a chosen cache directory. A dictionary whose file
 * already exists there is read through a read-only file cache; any other is read through a
 * wireless cache that fills a file-system cache from the dictionary's remote URL. Every error goes
 * first to the ErrorListener. Record, collation, index and some runtime errors then also delete
 * the cache directory. Finish callbacks are moved to the main thread, where a record error from
 * the current reader calls close2.
 */
package dictionary2;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.codec.BlockDecoder;
import app.codec.CacheStorage;
import app.codec.InflateDecoder;
import app.codec.PageNotFoundException;
import app.codec.RecordException;
import app.dictionary.DictionaryDescriptor;
import app.dictionary.LanguageEntry;
import errors.CollationException;
import errors.IndexException;

import dictionary.cache.FileSystemCache;
import dictionary.cache.ReadOnlyFileCache;
import dictionary.cache.WirelessDictionaryCache;

import quamerex.CharsetTranscoder;
import quamerex.DefaultHandlerFactory;
import quamerex.HandlerFactory;
import quamerex.Transcoder;

import java.io.File;
import java.io.IOException;

public class TranslatorEngine extends MsdEngineBase {

    /**
     * Set by setCacheDirectory, which also creates the directory; openDictionary builds its paths
     * under it.
     */
    String cacheDirectory = null;
    String pendingName = null;
    DefaultHandlerFactory cache = new DefaultHandlerFactory();
    Handler handler = new Handler(Looper.getMainLooper());
    ErrorListener listener2;

    public interface ErrorListener {

        void onError(Throwable e);
    }

    public TranslatorEngine(TranslatorListener listener_, ErrorListener listener2_) {
        super(listener_);
        listener2 = listener2_;
    }

    @Override
    protected void onError(Throwable e) {

        // Notified before any cleanup, for every error.
        listener2.onError(e);

        boolean rerr = e instanceof RecordException;
        // A collation error whose message contains "Record has count of 0" is only logged and
        // leaves the cache in place.
        boolean cerr = e instanceof CollationException && (e.getMessage() == null || !e.getMessage().contains("Record has count of 0"));
        if (e instanceof CollationException && !cerr) {
            Log.w("MSTranslator", " " + e.getMessage());
        }
        // Runtime errors count only when the message is exactly "misplaced data" or "Unexpected".
        boolean rterr = e instanceof RuntimeException && ("misplaced data".equals(e.getMessage()) || "Unexpected".equals(e.getMessage()));
        boolean ierr = e instanceof IndexException;

        if (rerr || cerr || rterr || ierr) {
            try {
                // A failed delete is printed and does not stop the error handling.
                FileSystemCache.deleteCacheDir(cacheDirectory);
            } catch (Exception e_) {
                e_.printStackTrace();
            }
        }
    }

    public int isCacheDir(Context context) {
        // 1 when the cache directory is the app's internal cache dir, else 0.
        if (context.getCacheDir().getAbsolutePath().equals(cacheDirectory))
            return 1;
        return 0;
    }

    public boolean isDownloaded(LanguageEntry info, String dictionary) {
        DictionaryDescriptor dict = info.findDictionary(dictionary);
        if (dict != null) {
            try {
                // Opening may create a wireless cache; any exception counts as not downloaded.
                CacheStorage cache = openDictionary(dict);
                return cache.isLoaded();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public String getCacheDirectory() {
        return cacheDirectory;
    }

    public static final int STORAGE_DATA = 0;
    public static final int STORAGE_INTERNAL = 1;

    /**
     * STORAGE_INTERNAL uses the app cache dir. STORAGE_DATA tries a fixed folder on external
     * storage named after the package, then the same folder with a leading dot, then a cache
     * folder in the app's external files dir. If that dir is unavailable, the current directory is
     * kept, or, when none is set, the dotted path is used.
     */
    public void selectStorage(Context context, int selected) {

        switch (selected) {
            case STORAGE_INTERNAL:
                setCacheDirectory(context.getCacheDir().getAbsolutePath());
                break;

            case STORAGE_DATA: {
                File file = new File(Environment.getExternalStorageDirectory() + "/Sample Vendor/" + context.getPackageName());
                if (!file.exists())
                    file =  new File(Environment.getExternalStorageDirectory() + "/.Sample Vendor/" + context.getPackageName());
                if (!file.exists()) {
                    File externalDir = context.getExternalFilesDir(null);
                    if (externalDir != null)
                        file = new File(externalDir, "cache");
                    else {
                        if (getCacheDirectory() != null)
                            file = new File(getCacheDirectory());
                    }
                }
                setCacheDirectory(file.getPath());
                break;
            }

            default:
                // Any other selector is rejected.
                throw new IllegalArgumentException();
        }
    }

    @Override
    public void onFinished(CacheStorage cache, Throwable e) {

        // Posted so that the base handling and any close run on the main thread.
        class FailureTask implements Runnable {
            WirelessDictionaryCache cache;
            Throwable e;

            public FailureTask(WirelessDictionaryCache cache, Throwable e) {
                this.cache = cache;
                this.e = e;
            }

            @Override
            public void run() {
                TranslatorEngine.super.onFinished(cache, e);
                // A cache that is no longer the current reader gets only the base handling.
                if (cache != reader) {
                    return;
                }

                if (e != null) {
                    PageNotFoundException.class.isInstance(e);
                    if (RecordException.class.isInstance(e)) {
                        close2();
                    }
                }
            }
        }

        // Expects a WirelessDictionaryCache; any other CacheStorage type fails the cast.
        handler.post(new FailureTask((WirelessDictionaryCache) cache, e));
    }

    public void setCacheDirectory(String cacheDir) {
        cacheDirectory = cacheDir;
        // Creates the directory and its parents at once, so later files can be written there.
        new File(getCacheDirectory()).mkdirs();
    }

    @Override
    public BlockDecoder getDecoder() {
        return new InflateDecoder();
    }

    @Override
    protected Transcoder createBuilder(String charset) {
        return new CharsetTranscoder(charset);
    }

    @Override
    protected CacheStorage openDictionary(DictionaryDescriptor dict) throws IOException {
        CacheStorage cache;
        File file = new File(cacheDirectory + "/" + dict.getLocalPath());
        // An existing file means the dictionary is already on disk.
        if (file.isFile()) {
            cache = new ReadOnlyFileCache(file);
        } else {
            FileSystemCache fcache = new FileSystemCache(dict.getLocalPath(), cacheDirectory);
            String url = dict.getRemoteUrl();
            cache = new WirelessDictionaryCache(url, fcache, this);
        }
        return cache;
    }

    @Override
    protected HandlerFactory createLimits() {
        // Returns the same factory instance each time, created together with the engine.
        return cache;
    }
}
