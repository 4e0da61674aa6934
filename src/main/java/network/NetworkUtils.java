package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** What the online services allow right now. */
public class NetworkUtils {

	/** The input language can be detected by the translation service only while it can be reached. */
	public static boolean isAutoDetectAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
