/*
 * Reacts to a broadcast by registering with the application object and, once BaseAppActivity calls
 * onInit, rescheduling every app notification through Notificator.
 */
package com.fenlerel.msdict.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.jalvirex.BaseAppActivity;

public class BootReceiver extends BroadcastReceiver implements BaseAppActivity.InitListener {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The cast only works when the app's Application class is a BaseAppActivity.
        BaseAppActivity baseApp = (BaseAppActivity)context.getApplicationContext();
        baseApp.addInitListener(this);
    }

    @Override
    public void onInit(BaseAppActivity baseApp) {
        Notificator.scheduleNotifications(baseApp);
    }
}
