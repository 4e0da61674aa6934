package setup;

import android.content.Context;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.debug.Debug;

/** Start-up settings of the app process. */
public final class AppSetup
{
    /**
     * @param debug whether the app's internal consistency checks ({@link Debug#assertTrue}) stay on
     */
    public static void init(Context context, boolean debug)
    {
        Debug.setEnabled(debug);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
    }
}
