// Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging is not served by the registry):
// a push message as the app's hooks read it: sender, data and notification body.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.Map;

public class RemoteMessage
{
    public static class Notification
    {
        private final String body;

        Notification(String body)
        {
            this.body = body;
        }

        public String getBody()
        {
            return body;
        }
    }

    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(String from, Map<String, String> data, String body)
    {
        this.from = from;
        this.data = data != null ? data : Collections.<String, String>emptyMap();
        this.notification = body != null ? new Notification(body) : null;
    }

    public String getFrom()
    {
        return from;
    }

    public Map<String, String> getData()
    {
        return data;
    }

    public Notification getNotification()
    {
        return notification;
    }
}
