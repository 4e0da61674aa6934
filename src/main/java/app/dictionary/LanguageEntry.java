/*
 * Models one language with its list of dictionary descriptors, plus a static list of all languages
 * that setAll fills and findByCode searches. The download checks build each dictionary's expected
 * file path from the manager's data directory and the cache's directory-name form of the local
 * path, then test for a regular file there.
 */
package app.dictionary;

import android.content.Context;

import dictionary.cache.FileSystemCache;
import dictionary2.DictionaryManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LanguageEntry {
    /**
     * Stays null until setAll runs, so findByCode returns null before then.
     */
    private static List<LanguageEntry> allLanguages;
    private String alias;
    private String code;
    private List<DictionaryDescriptor> dictionaries;
    private String fullName;
    private String label;
    private String name;
    private int order;
    private String tag;
    private int index;

    public static String getAutoName(Context context) {
        return "Auto";
    }

    public static LanguageEntry findByCode(String code) {
        if (code != null && getAll() != null) for (LanguageEntry entry : getAll())
            if (code.equals(entry.getCode()))
                return entry;

        return null;
    }

    public static List<LanguageEntry> getAll() {
        return allLanguages;
    }

    /**
     * Stops at the first pair reported as downloaded. The result is false when the manager lists
     * no pairs.
     */
    public static boolean isAnyDownloaded(Context context) {
        boolean downloaded = false;
        for (LanguageEntry entry : DictionaryManager.getInstance(context).getPairs()) {
            downloaded = entry.isDownloaded(context);
            if (downloaded) break;
        }

        return downloaded;
    }

    public static boolean isCurrentDownloaded(Context context) {
        LanguageEntry entry = DictionaryManager.getInstance(context).getSelectedPair();
        return entry.isDownloaded(context);
    }

    public static void setAll(List<LanguageEntry> pairs) {
        allLanguages = pairs;
    }

    public void addDictionary(DictionaryDescriptor dictEntry) {
        if (dictionaries == null) dictionaries = new ArrayList<>();
        dictionaries.add(dictEntry);
    }

    public String getName() {
        return name;
    }

    /**
     * True only when this entry's code is non-null and equals the other entry's code; a null
     * argument gives false.
     */
    @Override
    public boolean equals(Object object) {
        LanguageEntry entry = (LanguageEntry) object;

        return entry != null && code != null ?
                code.equals(entry.getCode()) : false;
    }

    public List<DictionaryDescriptor> getDictionaries() {
        return dictionaries;
    }

    /**
     * Matches the argument against each dictionary's local path and returns the first hit, or null
     * when either side is missing.
     */
    public DictionaryDescriptor findDictionary(String remotePath) {
        if (dictionaries != null && remotePath != null)
            for (DictionaryDescriptor dictEntry : dictionaries)
                if (remotePath.equals(dictEntry.getLocalPath()))
                    return dictEntry;

        return null;
    }

    /**
     * Gives the position of the first dictionary whose local path equals the argument, or -1 when
     * the list is null, empty or has no match.
     */
    public int indexOfDictionary(String localPath) {
        if (dictionaries != null && dictionaries.size() > 0) {
            for (int i = 0; i < dictionaries.size(); i++) {
                if (dictionaries.get(i).getLocalPath().equals(localPath)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public String getCode() {
        return code;
    }

    public boolean hasDictionary(String localPath) {
        if (dictionaries != null)
            for (DictionaryDescriptor info : dictionaries) {
                if (info.getLocalPath().equals(localPath)) return true;
            }

        return false;
    }

    public boolean isDownloaded(Context context) {
        List<DictionaryDescriptor> list = getDictionaries();
        boolean downloaded = false;
        if (list != null) {
            // The result reflects the last dictionary in the list
            for (DictionaryDescriptor desc : getDictionaries()) {
                String dirName = FileSystemCache.toDirName(desc.getLocalPath());
                String path = DictionaryManager.getInstance(context).getDataDirectory() + dirName;

                // Drops one trailing slash so the File names the entry itself. A directory at that
                // path does not count as downloaded, since isFile must hold.
                if (path.endsWith("/")) {
                    path = path.substring(0, path.length() - 1);
                }
                File file = new File(path);
                downloaded = file.isFile() && file.exists();
            }
        }

        return downloaded;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
