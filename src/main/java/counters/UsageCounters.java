/*
 * Tracks word, voice, camera and translation counts plus three premium-dialog shown flags in
 * "COUNTER_PREFERENCES", through one lazily made UsageCounters instance. Every write, whether an
 * increment, a reset or a flag set, is followed by MSBackupAgent.requestBackup, so each change is
 * offered to the backup agent right away. Counters read 0 when absent, and a reset removes the key
 * rather than writing 0.
 */
package counters;

import android.content.Context;

import com.fenlerel.backup.MSBackupAgent;

import preferences.PrefBase;

public class UsageCounters extends PrefBase {
    private static String wordCounterKey = "PREF_WORD_COUNTER";
    private static String voiceCounterKey = "PREF_VOICE_COUNTER";
    private static String cameraCounterKey = "PREF_CAMERA_COUNTER";
    /**
     * Backs getPeriodicCount, incrementPeriodicCount and resetTranslationCounter.
     */
    private static String translationCounterKey = "PREF_TRANSLATION_COUNTER";
    /**
     * This key backs the periodic premium flag, which isPeriodicPremiumShown reads and
     * setPeriodicPremiumShown sets.
     */
    private static String firstTranslationGoPremiumShownKey = "PREF_FIRST_TRANSLATION_GO_PREMIUM_SHOWN";
    private static String endFreeWordsDialogKey = "PREF_END_FREE_WORDS_DIALOG";
    private static String isShownOnFirstStartupKey = "PREF_IS_SHOWN_ON_FIRST_STARTUP";

    private static PrefBase instance;

    public static int getWordCount(Context context) {
        return getInstance().getInt(context, wordCounterKey,0);
    }

    /**
     * Removing the key makes getCameraCount fall back to its default, so a reset reads back as 0.
     */
    public static void resetCameraCounter(Context context) {
        getInstance().remove(context, cameraCounterKey);
        MSBackupAgent.requestBackup(context);
    }

    public static void resetTranslationCounter(Context context) {
        getInstance().remove(context, translationCounterKey);
        MSBackupAgent.requestBackup(context);
    }

    public static void resetVoiceCounter(Context context) {
        getInstance().remove(context, voiceCounterKey);
        MSBackupAgent.requestBackup(context);
    }

    public static void resetWordCounter(Context context) {
        getInstance().remove(context, wordCounterKey);
        MSBackupAgent.requestBackup(context);
    }

    public static boolean isPeriodicPremiumShown(Context context) {
        // Reads without an explicit default, so the result for an unset flag depends on PrefBase's
        // two-argument getBoolean.
        return getInstance().getBoolean(context, firstTranslationGoPremiumShownKey);
    }

    public static boolean isEndFreeWordsShown(Context context) {
        return getInstance().getBoolean(context, endFreeWordsDialogKey);
    }

    public static boolean isStartPremiumShown(Context context) {
        return getInstance().getBoolean(context, isShownOnFirstStartupKey);
    }

    /**
     * The flag setters only ever write true, and no method here clears a shown flag once it is
     * set.
     */
    public static void setPeriodicPremiumShown(Context context) {
        getInstance().putBoolean(context, firstTranslationGoPremiumShownKey, true);
        MSBackupAgent.requestBackup(context);
    }

    public static void setStartPremiumShown(Context context) {
        getInstance().putBoolean(context, isShownOnFirstStartupKey, true);
        MSBackupAgent.requestBackup(context);
    }

    public static void setEndFreeWordsDialog(Context context) {
        getInstance().putBoolean(context, endFreeWordsDialogKey, true);
        MSBackupAgent.requestBackup(context);
    }

    public static int getCameraCount(Context context) {
        return getInstance().getInt(context, cameraCounterKey,0);
    }

    @Override
    protected String getPrefName() {
        return "COUNTER_PREFERENCES";
    }

    private static PrefBase getInstance() {
        if (instance == null) {
            synchronized (PrefBase.class) {
                if (instance == null) {
                    instance = new UsageCounters();
                }
            }
        }

        return instance;
    }

    public static int getPeriodicCount(Context context) {
        return getInstance().getInt(context, translationCounterKey,0);
    }

    public static int getVoiceCount(Context context) {
        return getInstance().getInt(context, voiceCounterKey,0);
    }

    public static void incrementWordCount(Context context) {
        increment(context, wordCounterKey);
    }

    public static void incrementVoiceCount(Context context) {
        increment(context, voiceCounterKey);
    }

    public static void incrementCameraCount(Context context) {
        increment(context, cameraCounterKey);
    }

    public static void incrementPeriodicCount(Context context) {
        increment(context, translationCounterKey);
    }

    /**
     * Reads the current value with a default of 0, adds one, writes it back and then asks for a
     * backup; for example, a missing key becomes 1 and a stored 4 becomes 5. The public increment
     * methods differ only in the key they pass.
     */
    private static void increment(Context context, String key) {
        getInstance().putInt(context, key, getInstance().getInt(context, key, 0) + 1);
        MSBackupAgent.requestBackup(context);
    }
}
