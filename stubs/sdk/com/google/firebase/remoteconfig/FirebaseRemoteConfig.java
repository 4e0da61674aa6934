package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config (com.google.firebase:firebase-config is not served).
 * No server is reached: every key answers its default, the one the app set (a map, or an XML resource of
 * {@code <entry><key/><value/></entry>} items), or else Firebase's static default (0, false, "").
 */
public class FirebaseRemoteConfig
{
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, Object> defaults = new HashMap<>();

    public static FirebaseRemoteConfig getInstance()
    {
        return INSTANCE;
    }

    public synchronized void setDefaultsAsync(Map<String, Object> values)
    {
        defaults.clear();
        defaults.putAll(values);
    }

    /** Reads the defaults from an XML resource of the app (the application context, as Firebase finds it). */
    public void setDefaultsAsync(int resourceId)
    {
        Map<String, Object> values = new HashMap<>();
        try (XmlResourceParser parser = applicationContext().getResources().getXml(resourceId))
        {
            String tag = null;
            String key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
            {
                if (event == XmlPullParser.START_TAG)
                    tag = parser.getName();
                else if (event == XmlPullParser.END_TAG)
                    tag = null;
                else if (event == XmlPullParser.TEXT && "key".equals(tag))
                    key = parser.getText().trim();
                else if (event == XmlPullParser.TEXT && "value".equals(tag))
                    values.put(key, parser.getText().trim());
            }
        }
        catch (Exception e)
        {
            throw new IllegalStateException("cannot read Remote Config defaults", e);
        }
        setDefaultsAsync(values);
    }

    private static Context applicationContext() throws ReflectiveOperationException
    {
        return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    }

    public synchronized String getString(String key)
    {
        Object value = defaults.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public long getLong(String key)
    {
        String value = getString(key);
        try
        {
            return value.isEmpty() ? 0L : Long.parseLong(value.trim());
        }
        catch (NumberFormatException e)
        {
            return 0L;
        }
    }

    public boolean getBoolean(String key)
    {
        String value = getString(key).trim().toLowerCase();
        return value.equals("true") || value.equals("1") || value.equals("yes") || value.equals("on");
    }
}
