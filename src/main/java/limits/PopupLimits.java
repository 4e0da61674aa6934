/*
 * Reads popup, usage-limit, offer and experiment settings from Firebase Remote Config, one key per
 * static method. Each call fetches the shared Remote Config instance and returns the currently
 * active value. Nothing is cached here, so results can change once newer config is activated.
 */
package limits;

import app.device.DeviceUtils;

public final class PopupLimits {

    /**
     * Numeric keys are read as long and narrowed to int, so a configured value outside the int
     * range keeps only its low 32 bits.
     */
    public static int getCameraLimit() {
        return (int) com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getLong("camera_count_limit");
    }

    public static String getExperimentGroup() {
        return com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getString("experimentGroup");
    }

    public static int getPeriodicStart() {
        return (int) com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getLong("first_go_premium_on_translation");
    }

    public static boolean isStartPremiumEnabled() {
        return com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getBoolean("go_premium_on_first_startup");
    }

    public static int getPeriodicInterval() {
        return (int) com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getLong("go_premium_on_translation");
    }

    public static String getFourthOfferSku() {
        return com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getString("inapp_subscription_bulk");
    }

    public static String getOfferSku() {
        return com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getString("inapp_subscription_monthly");
    }

    public static String getThirdOfferSku() {
        return com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getString("inapp_subscription_personal");
    }

    public static String getSecondOfferSku() {
        return com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getString("inapp_subscription_yearly");
    }

    public static String getTrString() {
        String trString = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getString("tr_string");
        // The stored text is turned into bytes with the platform default charset and passed
        // through DeviceUtils.alternateByteShift. The result is then decoded with that same
        // default charset.
        return new String(DeviceUtils.alternateByteShift(trString.getBytes()));
    }

    public static int getVoiceLimit() {
        return (int) com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getLong("voice_count_limit");
    }

    public static int getWordLimit() {
        return (int) com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getLong("word_count_limit");
    }

    /**
     * When the key has no configured or default value, Remote Config returns false, so the dialog
     * stays off.
     */
    public static boolean isEndFreeWordsEnabled() {
        return com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getBoolean("show_end_free_words_dialog");
    }
}
