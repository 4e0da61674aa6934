package dictionary;

import android.content.Context;

import dictionary2.DictionaryManager;

public final class DictionaryInfo
{
    /** @return the name of the dictionary pair in use, null before the dictionaries are loaded */
    public static String getName(Context context)
    {
        DictionaryManager manager = DictionaryManager.getInstance(context);
        return manager.getSelectedPair() != null ? manager.getSelectedPairName() : null;
    }
}
