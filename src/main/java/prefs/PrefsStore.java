package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenlerel.android.BaseApplication;

/** Named SharedPreferences files of the app and one-line writes to them. */
public final class PrefsStore
{
    public static SharedPreferences getPreferences(String name)
    {
        return BaseApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void putString(SharedPreferences prefs, String key, String value)
    {
        prefs.edit().putString(key, value).apply();
    }

    public static void putBoolean(SharedPreferences prefs, String key, boolean value)
    {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static void putLong(String name, String key, long value)
    {
        getPreferences(name).edit().putLong(key, value).apply();
    }

    public static void saveString(String name, String key, String value)
    {
        putString(getPreferences(name), key, value);
    }

    public static void saveInt(String name, String key, int value)
    {
        getPreferences(name).edit().putInt(key, value).apply();
    }

    public static void saveLong(String name, String key, long value)
    {
        putLong(name, key, value);
    }

    public static void removeKeys(SharedPreferences prefs, String... keys)
    {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : keys)
            editor.remove(key);
        editor.apply();
    }
}
