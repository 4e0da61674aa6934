/*
 * Keeps downloaded records on disk, one file per record named from a fixed prefix and the index,
 * in a directory built from the dictionary URL. A HEADER file next to them holds the record count,
 * the timestamp and an extra field. The constructor loads that header, and setRecordCount and
 * setTimestamp rewrite it at once. A one-entry memo of the last written or sized record spares
 * file lookups in getRecordSize and hasRecord. Static helpers remove whole cache directories, and
 * each recursive delete first stops the shared download worker.
 */
package dictionary.cache;

import android.content.Context;
import android.util.Log;

import app.debug.Debug;
import app.dictionary.DictionaryDescriptor;
import app.dictionary.LanguageEntry;
import app.prefs.BillingPrefs;
import dictionary2.DictionaryManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.List;

public class FileSystemCache implements RecordCache {

    /**
     * Index whose length is held in cachedLength, or -1 when no record is memoized.
     */
    int cachedRecord = -1;
    int cachedLength;

    File dir;
    /**
     * Stays -1 until a header is loaded or setRecordCount is called.
     */
    int recordCount = -1;
    String timestamp = null;

    /**
     * Only loadHeader2 assigns this field, and flushHeader2 writes it back unchanged.
     */
    int headerExtra;

    public FileSystemCache(String url, String rootDir) {
        String uri = toDirName(url);
        dir = new File(rootDir + uri);
        loadHeader2();
    }

    public static String toDirName(String url) {
        int with = url.indexOf(":");
        if (with >= 0) {
            int s = with + 1;
            while (url.charAt(s) == '/') {
                s++;
            }
            url = url.substring(s);
        }
        int psIndex = url.indexOf('?');
        if (psIndex != -1) {
            url = url.substring(0, psIndex);
        }
        url = url.replace('/', '.').replace('?', '.');
        url = "/" + url + "/";
        return url;
    }

    protected static void deleteRecursively(File path) {
        // Stops the shared download worker first and waits for it to end.
        WirelessDictionaryCache.stopWorker();

        if (path.isDirectory()) {
            File[] list = path.listFiles();
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    deleteRecursively(list[i]);
                }
            }
        }
        // Children are deleted before their directory, because File.delete removes only empty
        // directories; a failed delete is only logged.
        boolean success = path.delete();
        if (!success) {
            Log.d("MSDict", String.format("Can't delete '%s'", path.getPath()));    //$NON-NLS-2$
        }
    }

    public static void deleteCacheDir(String cacheDir) {
        File cacheRoot = new File(cacheDir);
        if (cacheRoot.exists()) {
            File oldPath = new File(cacheRoot.getPath() + ".old");
            // The tree is first moved aside under a .old name and deleted there; if the rename
            // fails it is deleted in place.
            if (cacheRoot.renameTo(oldPath)) {
                deleteRecursively(oldPath);
            } else {
                deleteRecursively(cacheRoot);
            }
        }
    }

    public static void deleteCache(String url, String rootDir) {
        deleteCacheDir(rootDir + toDirName(url));
    }

    public static void cleanupOnce(Context context) {
        // The flag is set only after the deletion returns, so a cleanup that throws is tried again
        // on the next call.
        if (!BillingPrefs.isCacheDeleted(context)) {
            deleteUnusedCaches(context);
            BillingPrefs.setCacheDeleted(context, true);
        }
    }

    public static void deleteUnusedCaches(Context context) {
        DictionaryManager manager = DictionaryManager.getInstance(context);
        List<LanguageEntry> languages = manager.getPairs();
        for (LanguageEntry language : languages) {
            // Only pairs that are neither the Auto entry nor downloaded lose their caches, and
            // their directories are named the same way as in the constructor.
            if (!"Auto".equals(language.getCode())  //$NON-NLS-1$
                    && !language.isDownloaded(context)) {
                List<DictionaryDescriptor> descs = language.getDictionaries();
                for (DictionaryDescriptor desc : descs) {
                    File deleteDir = new File(manager.getDataDirectory()
                                              + FileSystemCache.toDirName(desc.getLocalPath()));
                    if (deleteDir.exists()) {
                        clearDirectory(deleteDir);
                    }
                }
            }
        }
    }

    /**
     * Deletes all files in the specified directory if it holds a cache
     * header file.
     */
    private static void clearDirectory(File dir) {
        boolean isCache = new File(dir, "HEADER").exists();  //$NON-NLS-1$
        if (isCache) {
            File[] files = dir.listFiles();
            if ((files != null) && (files.length > 0)) {
                for (File f : files) {
                    // Only direct children are deleted; the directory itself stays.
                    f.delete();
                }
            }
        }
    }

    @Override
    public synchronized int getRecordSize(int index) {
        // Answers from the memo when it can. Otherwise it uses the record file's length, which is
        // 0 for a missing file, and memoizes that length.
        if (index == cachedRecord) {
            return cachedLength;
        }
        cachedRecord = -1;
        File cacheFile = new File(dir, recordFileName(index));
        cachedLength = (int) cacheFile.length();
        cachedRecord = index;
        return cachedLength;
    }

    @Override
    public synchronized void setRecordCount(int count) throws IOException {
        recordCount = count;
        flushHeader2();
    }

    @Override
    public synchronized int readRecord(int index, int offset, byte[] buffer) throws IOException {
        File cacheFile = new File(dir, recordFileName(index));
        FileInputStream input = new FileInputStream(cacheFile);
        try {
            // Skips to the offset and does a single read, so the result can be shorter than the
            // buffer, or -1 at end of file.
            input.skip(offset);
            return input.read(buffer);
        } finally {
            input.close();
        }
    }

    @Override
    public synchronized void writeRecord(int index, byte[] data) throws IOException {
        // Creates the directory on the first write and replaces any earlier file for this index.
        // The memo is updated only after the bytes are written.
        dir.mkdirs();
        File cacheFile = new File(dir, recordFileName(index));
        cacheFile.createNewFile();
        FileOutputStream output = new FileOutputStream(cacheFile);
        try {
            output.write(data);
            cachedRecord = index;
            cachedLength = data.length;
        } finally {
            output.close();
        }
    }

    @Override
    public synchronized void setTimestamp(String timestamp) throws IOException {
        this.timestamp = timestamp;
        flushHeader2();
    }

    @Override
    public synchronized boolean hasRecord(int index) {
        if (index == cachedRecord) {
            return true;
        }
        File cacheFile = new File(dir, recordFileName(index));
        return cacheFile.exists();
    }

    @Override
    public synchronized int getRecordCount() {
        return recordCount;
    }

    @Override
    public synchronized int getStoredCount() {
        // Counts record files by their prefix, so HEADER is not counted; a missing directory
        // counts as 0.
        if (!dir.exists()) {
            return 0;
        }
        FilenameFilter filter = new FilenameFilter() {

            @Override
            public boolean accept(File dir, String name) {
                if (name.startsWith(RECORD_FILE_PREFIX)) {
                    return true;
                }
                return false;
            }
        };
        String[] files = dir.list(filter);
        return files.length;
    }

    @Override
    public synchronized String getTimestamp() {
        return timestamp;
    }

    private static final String HEADER_FILE_NAME = "HEADER";          //$NON-NLS-1$
    private static final String RECORD_FILE_PREFIX = "REC_";          //$NON-NLS-1$
    private static final int HEADER_VERSION = 1;

    /**
     * Writes the header version, record count, cache timestamp and the extra
     * header field to a separate "HEADER" file.
     */
    void flushHeader2() throws IOException {
        Debug.log("[FileSystemCache] ", "flushHeader()");  //$NON-NLS-1$
        dir.mkdirs();
        File cacheFile = new File(dir, HEADER_FILE_NAME);
        if (!cacheFile.exists()) {
            cacheFile.createNewFile();
        }
        DataOutputStream output = null;
        FileOutputStream fileOutput = new FileOutputStream(cacheFile);
        try {
            output = new DataOutputStream(fileOutput);
            try {
                // Layout: int version, int record count, a boolean that says whether a timestamp
                // follows, the timestamp in modified UTF-8, then the extra int. loadHeader2 reads
                // the same order.
                output.writeInt(HEADER_VERSION);
                output.writeInt(recordCount);

                if (timestamp == null) {
                    output.writeBoolean(false);
                } else {
                    output.writeBoolean(true);
                    output.writeUTF(timestamp);
                }
                output.writeInt(headerExtra);
            } finally {
                output.close();
            }
        } finally {
            fileOutput.close();
        }
    }

    synchronized void loadHeader2() {
        Debug.log("[FileSystemCache] ", "loadHeader()");  //$NON-NLS-1$
        DataInputStream input = null;
        FileInputStream fileInput = null;
        // If the header is missing or short, fields read before the failure keep their new values
        // and the rest keep their defaults.
        try {
            File cacheFile = new File(dir, HEADER_FILE_NAME);
            fileInput = new FileInputStream(cacheFile);
            try {
                input = new DataInputStream(fileInput);
                try {
                    // The version is read and discarded.
                    input.readInt();
                    recordCount = input.readInt();
                    timestamp = null;

                    boolean hasTimestamp = input.readBoolean();
                    if (hasTimestamp) {
                        timestamp = input.readUTF();
                    }

                    headerExtra = input.readInt();
                } finally {
                    input.close();
                }
            } finally {
                fileInput.close();
            }
        } catch (IOException x) {
            // missing or unreadable header is ignored
        }
    }

    String recordFileName(int recordIndex) {
        return RECORD_FILE_PREFIX + Integer.toString(recordIndex);
    }

    @Override
    public void reset() {
        // Deletes the whole directory, header included, and returns the fields to their unset
        // values; headerExtra is left as it is.
        deleteRecursively(dir);
        cachedRecord = -1;
        recordCount = -1;
        timestamp = null;
    }
}
