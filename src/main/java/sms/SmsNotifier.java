package sms;

import android.content.Context;
import android.content.Intent;

import broadcast.LocalBroadcaster;

/** Tells the app, by a local broadcast, that an SMS with a code came in. */
public final class SmsNotifier
{
    public static final String ACTION_SMS_RECEIVED = "com.fenlerel.connect.SMS_RECEIVED";

    private final Context context;

    private SmsNotifier(Context context)
    {
        this.context = context;
    }

    public static SmsNotifier getInstance(Context context)
    {
        return new SmsNotifier(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public void notifyReceived()
    {
        LocalBroadcaster.getInstance(context).sendBroadcast(new Intent(ACTION_SMS_RECEIVED));
    }
}
