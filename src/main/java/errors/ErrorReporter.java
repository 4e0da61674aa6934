package errors;

import android.app.Activity;
import android.content.Intent;

public final class ErrorReporter
{
    /** Drops the extras of an activity's intent after they failed to unmarshal, so they are not read again. */
    public static void cleanup(Activity activity)
    {
        Intent intent = activity.getIntent();
        if (intent != null)
            activity.setIntent(new Intent(intent.getAction(), intent.getData()));
    }
}
