/*
 * Holds one boolean flag in a private SharedPreferences file; it reads as false until
 * setSendToFirebase writes true, nothing here clears it, and commit writes synchronously.
 */
package app.prefs2;

import android.content.Context;
import android.content.SharedPreferences;

public class DownloadPrefs {
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("DOWNLOAD_SERVICE_PREFS", Context.MODE_PRIVATE);
    }

    public static boolean isSendToFirebase(Context context) {
        return getPrefs(context).getBoolean("PREFS_KEY_SEND_TO_FIREBASE", false);
    }

    public static void setSendToFirebase(Context context) {
        SharedPreferences.Editor edit = getPrefs(context).edit();
        edit.putBoolean("PREFS_KEY_SEND_TO_FIREBASE", true);
        edit.commit();
    }
}
