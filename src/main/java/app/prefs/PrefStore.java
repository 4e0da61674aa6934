/*
 * Keeps the input, output and detected language choices plus per-type recent lists in the
 * preference file named by getPrefName. Reads and writes go through one PrefStore instance that
 * getInstance creates lazily, so the first call of any static method creates it. initLanguages
 * seeds defaults on first use and can swap the input for "auto", which isAutoDetect later reads
 * back.
 */
package app.prefs;

import android.content.Context;

import java.util.ArrayList;

import network.NetworkUtils;
import preferences.PrefBase;

public class PrefStore extends PrefBase {

    private static PrefBase instance;

    public static String getInputLanguage(Context context) {
        return getLanguage(context, "PREF_INPUT");
    }

    public static String getOutputLanguage(Context context) {
        return getLanguage(context, "PREF_OUTPUT");
    }

    // Stores the given languages only where none has been saved yet
    public static void initLanguages(Context context, String inputLanguage, String outputLanguage) {
        // The swap happens before the null checks, so it only reaches storage when no input
        // language is saved yet. For example, on a first run with "en" and "fr" and auto-detect
        // available, it stores "auto" and "fr".
        if (NetworkUtils.isAutoDetectAvailable(context))
            inputLanguage = "auto";
        String prefInput = getInputLanguage(context);
        if (prefInput == null) {
            setLanguage(context, "PREF_INPUT", inputLanguage);
        }
        String prefOutput = getOutputLanguage(context);
        if (prefOutput == null) {
            setLanguage(context, "PREF_OUTPUT", outputLanguage);
        }
    }

    public static boolean isAutoDetect(Context context) {
        return "auto".equals(getInputLanguage(context));
    }

    /**
     * The key is the type plus "_RESENT", so type "PREF_INPUT" maps to "PREF_INPUT_RESENT" and
     * stays apart from the plain language key; getResentList reads the same key.
     */
    public static void saveResentList(Context context, String type, ArrayList<String> value) {
        getInstance().putStringList(context,type + "_RESENT", value);
    }

    public static void setDetectLanguage(Context context, String detect) {
        getInstance().putString(context, "PREF_DETECT", detect, true);
    }

    public static void setLanguage(Context context, String type, String language) {
        getInstance().putString(context, type, language, true);
    }

    public static String getDetectLanguage(Context context) {
        return getInstance().getString(context, "PREF_DETECT");
    }

    @Override
    protected String getPrefName() {
        return "LANGUAGE_ARRAY_PREFERENCES";
    }

    private static PrefBase getInstance() {
        if (instance == null) {
            synchronized (PrefBase.class) {
                if (instance == null) {
                    instance = new PrefStore();
                }
            }
        }
        return instance;
    }

    public static ArrayList<String> getResentList(Context context, String type) {
        return getInstance().getStringList(context, type + "_RESENT");
    }

    public static String getLanguage(Context context, String type) {
        return getInstance().getString(context, type);
    }
}
