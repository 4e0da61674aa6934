package app.connect.user;

import android.content.Intent;
import android.os.Bundle;

/**
 * Helper of the session around the dialogs' activity: its saved state and results. The social sign-in handlers
 * (LoginHandler) keep their own state, so nothing is carried here.
 */
public class ConnectHelper {

    public ConnectHelper(ConnectUserManager connect) {
    }

    public void saveState(Bundle bundle) {
    }

    public void restoreState(Bundle bundle) {
    }

    public void deliverActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
