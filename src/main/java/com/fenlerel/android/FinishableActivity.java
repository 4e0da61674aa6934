package com.fenlerel.android;

import android.content.Intent;
import android.os.Build;

import core.LeakMonitoredActivity;

/**
 * Override {@link FinishableActivity#getActivityClass()} and call {@link FinishableActivity#finishAndRemoveTask()} to finish the activity and remove its task
 */
public class FinishableActivity extends LeakMonitoredActivity
{
    /**
     * Whether {@link FinishableActivity#finishAndRemoveTask()} removes the task. If this is false, the activity is only finished
     */
    private boolean finishEnabled = true;

    /**
     * Return the class of the activity that is started with the "finish" action on APIs before Lollipop
     *
     * @return the activity class to start, by default the class of this activity
     */
    protected Class getActivityClass()
    {
        // By default the relaunched activity is this same class.
        return getClass();
    }

    /**
     * Finish the activity and remove its task
     * For Lollipop and later redirect the implementation to the Activity method
     * For lower API start an activity of getActivityClass() with the "finish" action and the flags FLAG_ACTIVITY_NEW_TASK, FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS, FLAG_ACTIVITY_NO_ANIMATION and FLAG_ACTIVITY_CLEAR_TASK, then finish this activity
     */
    @Override
    public void finishAndRemoveTask()
    {
        // With finishEnabled false this only finishes the activity. From Lollipop on the platform
        // method removes the task and the method returns before super.finish().
        if (finishEnabled)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                super.finishAndRemoveTask();
                return;
            }

            // Below Lollipop a new task is started for getActivityClass() with FINISH_ACTION.
            // CLEAR_TASK clears that task and EXCLUDE_FROM_RECENTS keeps it out of recents; then
            // this activity finishes.
            Intent intent = new Intent(BaseApplication.getInstance(), getActivityClass());
            intent.setAction(FINISH_ACTION);
            intent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                            Intent.FLAG_ACTIVITY_NO_ANIMATION |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK
            );
            startActivity(intent);
        }
        super.finish();
    }

    /**
     * Action of the intent that tells the started activity to finish
     */
    private static String FINISH_ACTION = "finish";
}
