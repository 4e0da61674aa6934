/*
 * Keeps the chosen voice and the auto-play switch in their own preference file through one lazily
 * made SoundPrefs instance. The voice is stored as the plain string in VOICE_MALE or VOICE_FEMALE,
 * and the typed helpers compare against those.
 */
package app.prefs2;

import android.content.Context;

import preferences.PrefBase;

public class SoundPrefs extends PrefBase {

    public static String VOICE_MALE = "Male";
    public static String VOICE_FEMALE = "Female";

    private static PrefBase instance;

    public static boolean isMaleVoice(Context context) {
        return VOICE_MALE.equals(getVoice(context));
    }

    public static void setAutoPlay(Context context, boolean autoPlay) {
        getInstance().setBoolean(context, "PREF_AUTO_PLAY", autoPlay, true);
    }

    public static void setVoice(Context context, String voice) {
        getInstance().putString(context, "PREF_VOICE", voice, true);
    }

    @Override
    protected String getPrefName() {
        return "FILE_SOUND_SETTINGS_PREFERENCES";
    }

    public static void setFemaleVoice(Context context) {
        setVoice(context, VOICE_FEMALE);
    }

    public static void setMaleVoice(Context context) {
        setVoice(context, VOICE_MALE);
    }

    private static PrefBase getInstance() {
        if (instance == null) {
            synchronized (PrefBase.class) {
                if (instance == null) {
                    instance = new SoundPrefs();
                }
            }
        }
        return instance;
    }

    public static String getVoice(Context context) {
        // With nothing saved this returns VOICE_MALE, so isMaleVoice is true and isFemaleVoice is
        // false; a stored string that matches neither makes both false.
        return getInstance().getString(context, "PREF_VOICE", VOICE_MALE);
    }

    public static boolean isAutoPlay(Context context) {
        // Auto-play defaults to on until setAutoPlay stores a value.
        return getInstance().getBoolean(context,"PREF_AUTO_PLAY", true);
    }

    public static boolean isFemaleVoice(Context context) {
        return VOICE_FEMALE.equals(getVoice(context));
    }
}
