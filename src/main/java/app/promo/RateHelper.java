/*
 * Keeps the rate-prompt state in one named preferences store, reached through a single lazily
 * created instance, and decides when the app should ask the user for a rating.
 * shouldShowRatePrompt first honours the opt-out flag, then seeds the first-launch time if none is
 * stored. When the stored version code differs from the one DeviceUtils reports, it restarts the
 * waiting period and clears the opt-out. It then answers whether three days have passed. show
 * opens the store listing for the running package, and the two counters are plain stored integers.
 */
package app.promo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.device.DeviceUtils;
import prefs.BasePreferences;

public class RateHelper extends BasePreferences {

  private static String PREFS_NAME = "RATE_PREFERENCES";
  private static String KEY_DATE_FIRST_LAUNCH = "PREF_DATE_FIRST_LAUNCH";
  private static String KEY_DONT_SHOW_AGAIN = "PREF_DONT_SHOW_AGAIN";
  private static String KEY_SAVED_VERSION_CODE = "PREF_SAVED_VERSION_CODE";
  private static String KEY_COUNTER_STEP = "PREF_COUNTER_STEP";
  private static String KEY_COUNTER_TRANSLATION = "PREF_COUNTER_TRANSLATION";
  /**
   * Waiting period in days; 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, which still fits in an int.
   */
  private static int DAYS_UNTIL_PROMPT = 3;

  /**
   * Shared by every static method; only getInstance assigns it.
   */
  private static BasePreferences instance;

  public static boolean isDontShowAgain(Context context) {
    return getInstance().getBoolean(context, KEY_DONT_SHOW_AGAIN, false);
  }

  public static void setDontShowAgain(Context context) {
    getInstance().saveBoolean(context, KEY_DONT_SHOW_AGAIN, true, true);
  }

  /** Opens the app's page in the store, where the user rates it. */
  public static void show(Context context) {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
    // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, and callers
    // may pass any Context.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      context.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      // no app on this device can open the store page
    }
  }

  public static void recordFirstLaunchDate(Context context) {
    // Overwrites any stored time unconditionally, unlike shouldShowRatePrompt, which only seeds
    // the time when none exists.
    getInstance().saveLong(context, KEY_DATE_FIRST_LAUNCH, System.currentTimeMillis(), true);
  }

  public static void setCounterStep(Context context, int counterStep) {
    getInstance().putInt(context, KEY_COUNTER_STEP, counterStep);
  }

  public static void setCounterTranslation(Context context, int counterTranslation) {
    getInstance().putInt(context, KEY_COUNTER_TRANSLATION, counterTranslation);
  }

  public static boolean shouldShowRatePrompt(Context context) {
    if (getInstance().getBoolean(context, KEY_DONT_SHOW_AGAIN, false)) {
      return false;
    }

    Long dateFirstLaunch = getInstance().getLong(context, KEY_DATE_FIRST_LAUNCH, 0L);
    // 0 is the read default, meaning no first-launch time has been stored yet.
    if (dateFirstLaunch == 0) {
      dateFirstLaunch = System.currentTimeMillis();
      getInstance().putLong(context, KEY_DATE_FIRST_LAUNCH, dateFirstLaunch);
    }

    // a new app version restarts the waiting period
    int oldVersionCode = getInstance().getInt(context, KEY_SAVED_VERSION_CODE, 0);
    int currentVersionCode = DeviceUtils.getVersionCodeSilent(context);
    // On the very first call the stored code is 0, so any non-zero current code takes this branch
    // and restarts the clock. The opt-out was checked above, so clearing it here only affects
    // later calls.
    if (oldVersionCode != currentVersionCode) {
      getInstance().putInt(context, KEY_SAVED_VERSION_CODE, currentVersionCode);
      dateFirstLaunch = System.currentTimeMillis();
      getInstance().putLong(context, KEY_DATE_FIRST_LAUNCH, dateFirstLaunch);
      getInstance().putBoolean(context, KEY_DONT_SHOW_AGAIN, false);
    }

    // With a first launch at time T, this turns true once the clock reaches T + 259,200,000 ms.
    return (System.currentTimeMillis() >= dateFirstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 *
        60 * 1000)) && dateFirstLaunch > 0;
  }

  public static int getCounterStep(Context context) {
    // 8 is returned until setCounterStep has stored a value.
    return getInstance().getInt(context, KEY_COUNTER_STEP, 8);
  }

  public static int getCounterTranslation(Context context) {
    return getInstance().getInt(context, KEY_COUNTER_TRANSLATION, 0);
  }

  @Override
  protected String getPreferencesName() {
    return PREFS_NAME;
  }

  /**
   * Creates the instance on first use, taking a lock on BasePreferences.class so that two threads
   * racing here build only one instance.
   */
  private static BasePreferences getInstance() {
    if (instance == null) {
      synchronized (BasePreferences.class) {
        if (instance == null) {
          instance = new RateHelper();
        }
      }
    }
    return instance;
  }

}
