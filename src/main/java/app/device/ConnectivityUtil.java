package app.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.res.main.ResourceIdBlock;
import ui.ToastHelper;

public class ConnectivityUtil {

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    public static boolean isOnline(Context context) {
        return isConnected(context);
    }

    public static void showNoConnectionMessage(Context context) {
        ToastHelper.showToast(context, context.getString(ResourceIdBlock.no_connection));
    }

    public static void showNoConnection(Context context) {
        showNoConnectionMessage(context);
    }
}
