/*
 * Sets up Firebase when the app's content providers are created, before Application.onCreate. It
 * initializes the default app, then a named secondary app from the notification settings or the
 * alternative settings, and finally initializes BaseApplication with the same context.
 */
package com.fenlerel.connect.client.push;

import app.connect.user.FcmSettings;

import android.content.Context;

import com.fenlerel.android.BaseApplication;

import com.google.firebase.provider.FirebaseInitProvider;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

public class MSFirebaseInitProvider extends FirebaseInitProvider {
    @Override
    public boolean onCreate() {
        Context context = getContext();
        FirebaseApp.initializeApp(context);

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
            // Both branches use one app name, so if the notification settings already created it,
            // this call returns that app and the alternative values are not applied.
            initFirebaseApp(altAppId, altApiKey, altStorageBucket);
            // With alternative settings present the parent's onCreate is skipped and false is
            // returned; otherwise the parent runs and its result is returned.
            res = false;
        } else {
            res = super.onCreate();
        }

        BaseApplication.initWithContext(getContext());
        return res;
    }

    private FirebaseApp initFirebaseApp(String appId, String apiKey, String storageBucket) {
        Context context = getContext();
        FirebaseOptions.Builder builder = new FirebaseOptions.Builder();
        builder.setApplicationId(appId);
        builder.setApiKey(apiKey);
        builder.setStorageBucket(storageBucket);
        String FIREBASE_APP_NAME="msc";
        // Looks for an existing app with this name first, because FirebaseApp rejects a second app
        // under one name; in that case the options built above are not used.
        for (FirebaseApp app : FirebaseApp.getApps(context)) {
            if (FIREBASE_APP_NAME.equals(app.getName()))
                return app;
        }
        return FirebaseApp.initializeApp(context, builder.build(), FIREBASE_APP_NAME);
    }
}
