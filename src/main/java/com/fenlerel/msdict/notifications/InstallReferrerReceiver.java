/*
 * Reads the referrer string from a broadcast's extras and saves the value of its utm_source
 * parameter in the default shared preferences under "referrer-source".
 */
package com.fenlerel.msdict.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class InstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;

        Bundle bundle = intent.getExtras();
        if (bundle == null) return;

        // Splits on & and = with no URL decoding: "utm_source=news&x=1" stores "news", a bare
        // "utm_source" stores an empty string, and only the first utm_source counts.
        String referrer = bundle.getString("referrer", "");
        String[] params = referrer.split("&");
        for (String param : params) {
            String[] kv = param.split("=");
            if ("utm_source".equals(kv[0])) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("referrer-source", kv.length > 1 ? kv[1] : "");
                // commit writes synchronously, so the value is stored before onReceive returns.
                editor.commit();
                return;
            }
        }
    }
}
