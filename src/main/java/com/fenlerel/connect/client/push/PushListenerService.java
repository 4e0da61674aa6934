/*
 * Receives Firebase Cloud Messaging callbacks and logs each incoming message. It hands messages
 * and refreshed registration tokens to the application's provider, with this service passed along
 * as context.
 */
package com.fenlerel.connect.client.push;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fenlerel.android.BaseApplication;

import logging.Logger;

public class PushListenerService extends FirebaseMessagingService {
    @Override
    public void onCreate() {
        Log.d("PushListenerService", "onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.d("PushListenerService", "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.info("PushListenerService", "Message from: " + remoteMessage.getFrom());

        // Only messages with a notification payload have a body; data-only messages skip this line
        // but still log their data map.
        if (remoteMessage.getNotification() != null) {
            Logger.info("PushListenerService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
        Logger.info("PushListenerService", "Message Notification Data: " + remoteMessage.getData());

        BaseApplication.getProvider().onPushMessage(remoteMessage, this);
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // The provider gets each new token after the parent has handled it.
        BaseApplication.getProvider().onPushToken(s, this);
    }
}
