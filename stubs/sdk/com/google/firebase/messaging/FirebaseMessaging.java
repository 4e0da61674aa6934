// Stand-in for Firebase Cloud Messaging (firebase-messaging is not served by the registry). FCM is an outside
// push service and is not rebuilt: this device gets no push token, so getToken() fails the way FCM does without
// its service ("SERVICE_NOT_AVAILABLE") and the app's own path for a missing token runs.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class FirebaseMessaging
{
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance()
    {
        return instance;
    }

    public Task<String> getToken()
    {
        return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
    }

    public Task<Void> deleteToken()
    {
        return Tasks.forResult(null);
    }
}
