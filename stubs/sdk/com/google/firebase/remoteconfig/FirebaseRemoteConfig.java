package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config (com.google.firebase:firebase-config is not served).
 * No server is reached: every key answers its default, the one set with {@link #setDefaultsAsync(Map)}
 * or else Firebase's static default (0, false, "").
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
