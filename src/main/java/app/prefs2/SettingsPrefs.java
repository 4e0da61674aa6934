/*
 * Stores one need-recreate boolean in the "Settings_PREFS" file through a single lazily made
 * SettingsPrefs instance, and it reads false until setNeedRecreate saves a value. The instance
 * check locks on PrefBase.class, the same lock the sibling preference classes use.
 */
package app.prefs2;

import android.content.Context;

import preferences.PrefBase;

public class SettingsPrefs extends PrefBase {

    private static PrefBase instance;

    private static PrefBase getInstance() {
        if (instance == null) {
            synchronized (PrefBase.class) {
                if (instance == null) {
                    instance = new SettingsPrefs();
                }
            }
        }

        return instance;
    }

    public static boolean isNeedRecreate(Context context) {
        return getInstance().getBoolean(context, "PREFS_KEY_NEED_RECREATE", false);
    }

    public static void setNeedRecreate(Context context, boolean need) {
        getInstance().setBoolean(context, "PREFS_KEY_NEED_RECREATE", need, true);
    }

    @Override
    protected String getPrefName() {
        return "Settings_PREFS";
    }
}
