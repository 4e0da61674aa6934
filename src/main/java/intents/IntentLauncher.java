package intents;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

public final class IntentLauncher
{
    /** Starts the intent from the activity; when nothing handles it, shows the message. */
    public static void start(Activity activity, Intent intent, int errorMessageId)
    {
        if (activity == null || intent == null)
            return;
        try
        {
            activity.startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            Toast.makeText(activity, errorMessageId, Toast.LENGTH_SHORT).show();
        }
    }
}
