package app.web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.device.DeviceUtils;

public class WebLauncher {

	/**
	 * urlbase must not already carry a query, because "?" is always appended.
	 */
	private static String appendLicenseQuery(Context context, String urlbase, boolean supportLink) {
		return urlbase + "?" + buildQueryString(context, supportLink);
	}

	private static String encodeInt(int number) {
		return urlEncode(String.valueOf(number));
	}

	/**
	 * UTF-8 is always supported, so the catch is not expected to run.
	 */
	private static String urlEncode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e.getCause());
		}
	}

	/**
	 * URLEncoder turns spaces into "+". Example:
	 * "productName=My+App&appVersion=12&os=Android+API+33&...&license=Free".
	 */
	private static String buildQueryString(Context context, boolean supportLink) {
		return "productName=" + urlEncode(getAppLabel(context)) +
				"&appVersion=" + encodeInt(DeviceUtils.getVersionCode(context)) +
				"&os=" + urlEncode("Android API " + Build.VERSION.SDK_INT) +
				"&deviceManufacturer=" + urlEncode(Build.MANUFACTURER) +
				"&deviceModel=" + urlEncode(Build.MODEL) +
				"&license=" + (supportLink ? "Premium" : "Free");
	}

	/**
	 * Falls back to "(unknown)" when the package lookup fails.
	 */
	private static String getAppLabel(Context context) {
		PackageManager pm = context.getPackageManager();
		ApplicationInfo appInfo = null;
		try {
			appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException ignored) {
		}
		return (String) (appInfo != null ? pm.getApplicationLabel(appInfo) : "(unknown)");
	}

	/**
	 * Launches url by trying to open it via {@link android.content.Intent} with {@link Intent#ACTION_VIEW}
	 * @param context the {@link android.content.Context} in which to open the link
	 * @param urlbase the url to be opened
	 * @param includeLicense {@code true} to send "Premium" as the license parameter, {@code false} to send "Free"
	 */
	public static void openUrl(Context context, String urlbase, boolean includeLicense) {
		try {
			String url = appendLicenseQuery(context, urlbase, includeLicense);

			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			context.startActivity(i);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(context, "No application can handle this request. Please install a webbrowser", Toast.LENGTH_LONG).show();
			ex.printStackTrace();
		}
	}
}
