package com.fenlerel.connect.client.push;

import app.connect.user.FcmSettings;

import android.content.Context;

import com.fenlerel.android.BaseApplication;

import xa.a_2;

import z8.c_2;
import z8.i_2;

public class MSFirebaseInitProvider extends a_2 {
    @Override
    public boolean onCreate() {
        Context context = getContext();
        c_2.q(context);

        final String appId = FcmSettings.getNotificationAppId(context);
        final String apiKey = FcmSettings.getNotificationApiKey(context);
        final String storageBucket = FcmSettings.getStorageBucket();
        if(appId != null && apiKey != null && storageBucket != null)
            initFirebaseApp(appId, apiKey, storageBucket);

        boolean res;
        final String altAppId = FcmSettings.getAltAppId();
        final String altApiKey = FcmSettings.getAltApiKey();
        final String altStorageBucket = FcmSettings.getAltStorageBucket();
        if(altAppId != null && altApiKey != null && altStorageBucket != null) {
            initFirebaseApp(altAppId, altApiKey, altStorageBucket);
            res = false;
        } else {
            res = super.onCreate();
        }

        BaseApplication.initWithContext(getContext());
        return res;
    }

    private c_2 initFirebaseApp(String appId, String apiKey, String storageBucket) {
        Context context = getContext();
        i_2.b_2 builder = new i_2.b_2();
        builder.c(appId);
        builder.b(apiKey);
        builder.d(storageBucket);
        String FIREBASE_APP_NAME="msc";
        return c_2.s(context, builder.a(), FIREBASE_APP_NAME);
    }
}
