/*
 * Static helpers for the login stack: building the LoginService, deciding from stored timestamps
 * whether to send a device ping or a device profile, and posting account-change and sync
 * broadcasts through LocalBroadcaster. Pings and profiles both go through the DeviceProfileSink of
 * BaseApplication.getProvider(), and both return early when that sink is null. The previous
 * profile text and the ping time live in the DeviceProfilePreferences store.
 */
package account.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.fenlerel.android.BaseApplication;

import app.connect.user.FcmSettings;

import broadcast.LocalBroadcaster;

import connect.LoginFacadeFactory;

import analytics2.AnonUtils;

import logging.Logger;

import prefs.PrefsStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * Creates the login service, falling back to the default implementation.
 */
public class LoginUtils {

	/**
	 * LoginFacadeFactory is tried only when initialize is true. Any Throwable is logged, and the
	 * application's default provider is used instead, so the result is whatever
	 * createDefaultProvider returns whenever the factory yields nothing.
	 */
	public static LoginService createLogin(boolean initialize, LoginEnvironment environment, LoginUiHooks uiHooks) {
		LoginService result = null;

		if (initialize) {
			try {
				// Class.newInstance needs an accessible no-arg constructor and rethrows whatever
				// that constructor throws, which the catch below absorbs.
				LoginFactory factoryImpl = LoginFacadeFactory.class.newInstance();

				result = factoryImpl.createLogin(environment, uiHooks);

				if (result == null) {
					result = BaseApplication.getInstance().createDefaultProvider();
				}

			} catch (Throwable throwable) {
				Log.e(LoginUtils.class.getName(), "error initializing ILogin interface");
			}
		}

		if (result == null) {
			result = BaseApplication.getInstance().createDefaultProvider();
		}

		return result;
	}

	/**
	 * Synchronized on LoginUtils.class, so concurrent callers make the decision one at a time.
	 */
	public static synchronized void pingDeviceIfNeeded() {
		LoginService.DeviceProfileSink sink = BaseApplication.getProvider().getDeviceProfileSink();
		if (sink == null) {
			return;
		}
		// A value of 0 means no ping has been recorded and forces a ping. This method reads the
		// key but never writes it.
		long last = PrefsStore.getPreferences("DeviceProfilePreferences").getLong("DeviceProfilePing", 0);
		Logger.log(3, "AnonUtils", "pingDevice " + last);

		boolean isPing = false;
		if (last == 0) {
			isPing = true;
		} else {

			// Example: a last ping on day 40 with today on day 41 pings, while a ping earlier on
			// day 41 does not. A last ping on day 365 with today on day 2 of the next year pings
			// through the year test.
			int today = new GregorianCalendar().get(Calendar.DAY_OF_YEAR);

			Date lastPing = new Date(last);
			GregorianCalendar g = new GregorianCalendar();
			g.setTime(lastPing);

			int dYear = g.get(Calendar.DAY_OF_YEAR);
			if (today > dYear || new GregorianCalendar().get(Calendar.YEAR) > g.get(Calendar.YEAR)) {
				isPing = true;
			}
		}

		if (isPing) {
			sink.pingDevice();
		} else {
			Logger.log(3, "AnonUtils", "pingDevice still same");
		}

	}

	/**
	 * Sends the changed account ids as a string list extra and returns LocalBroadcaster's result.
	 */
	public static boolean broadcastAccountChanged(ArrayList<String> accounts) {
		final Intent intent = new Intent("com.fenlerel.login.ACCOUNT_DATA_CHANGED")
				.putStringArrayListExtra("com.fenlerel.login.CHANGED_KEYS", accounts);
		return LocalBroadcaster.getInstance(BaseApplication.getInstance()).sendBroadcast(intent);
	}

	/**
	 * Carries the login key with the sync-complete action and returns LocalBroadcaster's result.
	 */
	public static boolean broadcastLoginSync(String loginKey) {
		final Intent intent = new Intent("com.fenlerel.login.LOGIN_SYNC_COMPLETE")
				.putExtra("com.fenlerel.login.LOGIN_KEY", loginKey);
		return LocalBroadcaster.getInstance(BaseApplication.getInstance()).sendBroadcast(intent);
	}

	/**
	 * period is a Calendar field such as Calendar.DAY_OF_YEAR, passed straight to
	 * GregorianCalendar.get. A value of -1 forces a send.
	 */
	public static synchronized void reportDeviceProfile(int period, HashMap<String, String> newProfile, HashMap<String, String> profileId) {
		LoginService.DeviceProfileSink ins = BaseApplication.getProvider().getDeviceProfileSink();
		if (ins == null) {
			return;
		}

		// Nothing is sent when analytics is off, FCM settings are restricted, or the named flag is
		// set.
		if (!AnonUtils.isAnalyticsEnabled() || FcmSettings.isRestricted() || FcmSettings.getFlag("is-account-authenticator-ignored"))
			return;

		long last = ins.getLastPingTime();
		SharedPreferences sp = PrefsStore.getPreferences("DeviceProfilePreferences");

		Logger.log(3, "AnonUtils", "device data:" + period + "," + last);

		// The profile is sent unconditionally when period is -1 or the sink reports no last ping.
		// Otherwise it is sent only if the period value grew or the profile text changed. With
		// DAY_OF_YEAR, a last ping on day 100, today day 100 and identical text only logs, while
		// any changed entry stores and sends.
		if (period != -1 && last != 0) {

			String oldProf = sp.getString("DeviceProfileInfo", "");
			String newProf = newProfile.toString();

			int today = new GregorianCalendar().get(period);

			Date lastPing = new Date(last);
			GregorianCalendar g = new GregorianCalendar();
			g.setTime(lastPing);

			int dYear = g.get(period);
			if (today > dYear || !oldProf.equals(newProf)) {
				// The text is stored before profileId is merged in, so later comparisons cover
				// only the profile itself. putAll then modifies the caller's map.
				sp.edit().putString("DeviceProfileInfo", newProfile.toString()).apply();

				newProfile.putAll(profileId);
				ins.saveProfile(newProfile);

			} else {
				Logger.log(3, "AnonUtils", "device data still same");
			}
		} else {
			sp.edit().putString("DeviceProfileInfo", newProfile.toString()).apply();

			newProfile.putAll(profileId);
			ins.saveProfile(newProfile);
		}
	}
}
