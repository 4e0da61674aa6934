package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/** A group of settings kept in the SharedPreferences file its subclass names. */
public abstract class BasePreferences {

  protected abstract String getPreferencesName();

  private SharedPreferences getPreferences(Context context) {
    return context.getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
  }

  public boolean getBoolean(Context context, String key, boolean defaultValue) {
    return getPreferences(context).getBoolean(key, defaultValue);
  }

  public String getString(Context context, String key, String defaultValue) {
    return getPreferences(context).getString(key, defaultValue);
  }

  public void putString(Context context, String key, String value) {
    putString(context, key, value, false);
  }

  public void putString(Context context, String key, String value, boolean commit) {
    finish(getPreferences(context).edit().putString(key, value), commit);
  }

  public int getInt(Context context, String key, int defaultValue) {
    return getPreferences(context).getInt(key, defaultValue);
  }

  public long getLong(Context context, String key, long defaultValue) {
    return getPreferences(context).getLong(key, defaultValue);
  }

  public void putBoolean(Context context, String key, boolean value) {
    saveBoolean(context, key, value, false);
  }

  public void putInt(Context context, String key, int value) {
    getPreferences(context).edit().putInt(key, value).apply();
  }

  public void putLong(Context context, String key, long value) {
    saveLong(context, key, value, false);
  }

  public void saveBoolean(Context context, String key, boolean value, boolean commit) {
    finish(getPreferences(context).edit().putBoolean(key, value), commit);
  }

  public void saveLong(Context context, String key, long value, boolean commit) {
    finish(getPreferences(context).edit().putLong(key, value), commit);
  }

  private static void finish(SharedPreferences.Editor editor, boolean commit) {
    if (commit) {
      editor.commit();
    } else {
      editor.apply();
    }
  }
}
