/*
 * Runs an action only when the network is reported available; otherwise it shows the app's
 * no-connection message on the given activity.
 */
package com.fenlerel.connect.client.utils;

import android.app.Activity;

import com.fenlerel.android.BaseApplication;

import display.AppInfo;

public class NetworkActions {

    public interface NetworkAction {
        void execute();
    }

    public static void executeIfConnected(final Activity activity, final NetworkAction action) {
        if (!isConnected()) {
            BaseApplication.getInstance().createSettings().showNoConnectionMessage(activity);
            return;
        }

        // Anything the action throws, including errors, is logged and swallowed, so callers never
        // see the failure.
        try {
            action.execute();
        } catch (final Throwable e) {
            ConnectLog.log("error executing network action", e);
        }
    }

    public static boolean isConnected() {
        return AppInfo.isNetworkAvailable();
    }
}
