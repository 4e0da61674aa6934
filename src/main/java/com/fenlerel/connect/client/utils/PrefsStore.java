/*
 * Static helpers that read and write values in named shared-preference files obtained from
 * prefs.PrefsStore.getPreferences, storing objects as JSON strings through CommandServer.MAPPER.
 * Writes go through apply, which commits to memory at once and to disk in the background.
 */
package com.fenlerel.connect.client.utils;

import android.content.SharedPreferences;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fenlerel.connect.common.io.CommandServer;

import java.io.IOException;

public class PrefsStore {

    public static String getString2(final String prefName, final String key, final String defValue) {
        return prefs(prefName).getString(key, defValue);
    }

    public static Boolean getBoolean2(final String prefName, final String key, final boolean defValue) {
        return prefs(prefName).getBoolean(key, defValue);
    }

    public static long getLong2(final String prefName, final String key, final long defValue) {
        return prefs(prefName).getLong(key, defValue);
    }

    /**
     * Reads the key as a string and maps it to cls. A missing key, or text that fails to parse or
     * map, yields defValue, and any failure is logged.
     */
    public static <T> T getObject(final Class<T> cls, final String prefName, final String key, final T defValue) {
        final String str = getString2(prefName, key, null);

        if (str == null) {
            return defValue;
        }

        try {
            return CommandServer.MAPPER.readValue(str, cls);
        } catch (final JsonMappingException e) {
            ConnectLog.log("error reading mapped value", e);
            return defValue;
        } catch (final JsonParseException e) {
            ConnectLog.log("error reading mapped value", e);
            return defValue;
        } catch (final IOException e) {
            ConnectLog.log("error reading mapped value", e);
            return defValue;
        }
    }

    private static SharedPreferences prefs(final String prefName) {
        return prefs.PrefsStore.getPreferences(prefName);
    }

    public static void remove2(final String prefName, final String key) {
        prefs(prefName).edit().remove(key).apply();
    }

    public static void putString2(final String prefName, final String key, final String value) {
        prefs(prefName).edit().putString(key, value).apply();
    }

    public static void putBoolean2(final String prefName, final String key, final boolean value) {
        prefs(prefName).edit().putBoolean(key, value).apply();
    }

    public static void putLong2(final String prefName, final String key, final long value) {
        prefs(prefName).edit().putLong(key, value).apply();
    }

    public static <T> void putObject(final String prefName, final String key, final T value) {
        // A null value removes the key, so a later getObject returns its default.
        if (value == null) {
            PrefsStore.remove2(prefName, key);
            return;
        }

        try {
            // If serialization fails, the error is logged and whatever was stored before stays in
            // place.
            PrefsStore.putString2(prefName, key, CommandServer.MAPPER.writeValueAsString(value));
        } catch (final IOException e) {
            ConnectLog.log("error writing mapped object", e);
        }
    }
}
