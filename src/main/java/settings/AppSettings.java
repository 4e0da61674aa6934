package settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenlerel.android.BaseApplication;

/** The app's key/value settings (the stored account token and its ids among them). */
public final class AppSettings
{
    public static final AppSettings DEFAULT = new AppSettings("app_settings");
    public static final AppSettings GLOBAL = DEFAULT;

    private final String name;

    private AppSettings(String name)
    {
        this.name = name;
    }

    private SharedPreferences prefs()
    {
        return BaseApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key)
    {
        return prefs().getString(key, null);
    }

    public void setString(String key, String value)
    {
        if (value == null)
            prefs().edit().remove(key).apply();
        else
            prefs().edit().putString(key, value).apply();
    }
}
