package app.prefs2;

import android.content.Context;

import com.fenlerel.backup.MSBackupAgent;

import preferences.PrefBase;

public class UsageCounters extends PrefBase {
    private static String wordCounterKey = "PREF_WORD_COUNTER";
    private static String voiceCounterKey = "PREF_VOICE_COUNTER";
    private static String cameraCounterKey = "PREF_CAMERA_COUNTER";
    private static String translationCounterKey = "PREF_TRANSLATION_COUNTER";
    private static String firstTranslationGoPremiumShownKey = "PREF_FIRST_TRANSLATION_GO_PREMIUM_SHOWN";
    private static String endFreeWordsDialogKey = "PREF_END_FREE_WORDS_DIALOG";
    private static String isShownOnFirstStartupKey = "PREF_IS_SHOWN_ON_FIRST_STARTUP";

    private static PrefBase instance;

    public static int getWordCounter(Context context) {
        return getInstance().getInt(context, wordCounterKey,0);
    }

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

    public static boolean isFirstTranslationGoPremiumShown(Context context) {
        return getInstance().getBoolean(context, firstTranslationGoPremiumShownKey);
    }

    public static boolean isEndFreeWordsDialog(Context context) {
        return getInstance().getBoolean(context, endFreeWordsDialogKey);
    }

    public static boolean isShownOnFirstStartup(Context context) {
        return getInstance().getBoolean(context, isShownOnFirstStartupKey);
    }

    public static void setFirstTranslationGoPremiumShown(Context context) {
        getInstance().putBoolean(context, firstTranslationGoPremiumShownKey, true);
        MSBackupAgent.requestBackup(context);
    }

    public static void setShownOnFirstStartup(Context context) {
        getInstance().putBoolean(context, isShownOnFirstStartupKey, true);
        MSBackupAgent.requestBackup(context);
    }

    public static void setEndFreeWordsDialog(Context context) {
        getInstance().putBoolean(context, endFreeWordsDialogKey, true);
        MSBackupAgent.requestBackup(context);
    }

    public static int getCameraCounter(Context context) {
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

    public static int getTranslationCounter(Context context) {
        return getInstance().getInt(context, translationCounterKey,0);
    }

    public static int getVoiceCounter(Context context) {
        return getInstance().getInt(context, voiceCounterKey,0);
    }
}
