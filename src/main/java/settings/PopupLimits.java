package settings;

import app.device.DeviceUtils;

public final class PopupLimits {

    public static int getCameraCountLimit() {
        return (int) com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getLong("camera_count_limit");
    }

    public static String getExperimentGroup() {
        return com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getString("experimentGroup");
    }

    public static int getFirstGoPremiumOnTranslation() {
        return (int) com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getLong("first_go_premium_on_translation");
    }

    public static boolean isGoPremiumOnFirstStartup() {
        return com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getBoolean("go_premium_on_first_startup");
    }

    public static int getGoPremiumOnTranslation() {
        return (int) com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getLong("go_premium_on_translation");
    }

    public static String getInappSubscriptionBulk() {
        return com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getString("inapp_subscription_bulk");
    }

    public static String getInappSubscriptionMonthly() {
        return com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getString("inapp_subscription_monthly");
    }

    public static String getInappSubscriptionPersonal() {
        return com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getString("inapp_subscription_personal");
    }

    public static String getInappSubscriptionYearly() {
        return com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getString("inapp_subscription_yearly");
    }

    public static String getTrString() {
        String trString = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getString("tr_string");
        return new String(DeviceUtils.alternateByteShift(trString.getBytes()));
    }

    public static int getVoiceCountLimit() {
        return (int) com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getLong("voice_count_limit");
    }

    public static int getWordCountLimit() {
        return (int) com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getLong("word_count_limit");
    }

    public static boolean shouldShowEndFreeWordsDialog() {
        return com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getBoolean("show_end_free_words_dialog");
    }
}
