package network;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.device.ConnectivityUtil;
import app.dictionary.LanguageEntry;

/** What the online services allow right now. */
public class NetworkUtils {

	private static final String PREF_AUTO_LANGUAGE = "NetworkUtils.auto-language";

	/** The input language can be detected by the translation service only while it can be reached. */
	public static boolean isAutoDetectAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The "Auto" pair was picked: the search box translates instead of looking words up. */
	public static boolean isTranslatorMode(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_AUTO_LANGUAGE, false);
	}

	public static void setAutoLanguage(Context context, boolean auto) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_AUTO_LANGUAGE, auto).apply();
	}

	/** Runs the search for text when there is text and the dictionary can be read: downloaded, or online. */
	public static void runAfterCheck(Activity activity, String text, Runnable search) {
		if (TextUtils.isEmpty(text.trim()))
			return;
		if (ConnectivityUtil.isConnected(activity) || LanguageEntry.isCurrentDownloaded(activity))
			search.run();
		else
			ConnectivityUtil.showNoConnection(activity);
	}
}
