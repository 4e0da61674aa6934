package dictionary;

import android.content.Context;

import dictionary2.DictionaryManager;

public final class DictionaryInfo
{
    /** @return the name of the dictionary pair in use */
    public static String getName(Context context)
    {
        return DictionaryManager.getInstance(context).getSelectedPairName();
    }
}
