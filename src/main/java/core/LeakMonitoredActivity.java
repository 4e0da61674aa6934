package core;

import com.fenlerel.android.SecureActivity;

/** Activity base of the account screens (LoginService.showAccountScreen expects a SecureActivity host). */
public class LeakMonitoredActivity extends SecureActivity
{
}
