/*
 * Answers device and permission questions through static helpers that read state from the
 * application singleton. Storage permissions go to application-level checks and all others to the
 * platform check. Chromebook, account-restriction and television detection use the build model and
 * system services.
 */
package app.util;

import android.Manifest;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.UserManager;

import androidx.core.content.ContextCompat;

import com.fenlerel.android.BaseApplication;

import java.util.Locale;

public class Sandbox {
    /**
     * Returns true only when the permission is granted; the two storage permissions use the
     * application's own checks instead of the platform query.
     */
    public static boolean hasPermission(String permission) {
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            return BaseApplication.hasWriteStoragePermission();
        } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
            return BaseApplication.hasReadStoragePermission();
        } else {
            return (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(BaseApplication.getInstance(), permission));
        }
    }

    public static boolean isChromebook() {
        String model = Build.MODEL;
        // Lower-casing with a fixed English locale keeps the match independent of the device
        // language; any one of the three substrings is enough.
        if (model.toLowerCase(Locale.ENGLISH).contains("chromebook")) {
            return true;
        } else if (model.toLowerCase(Locale.ENGLISH).contains("chromebox")) {
            return true;
        } else if (model.toLowerCase(Locale.ENGLISH).contains("chromebit")) {
            return true;
        }
        // Models without those words fall back to the system feature flag.
        PackageManager pm = BaseApplication.getInstance().getPackageManager();
        return pm.hasSystemFeature("org.chromium.arc.device_management");
    }

    public static boolean accountsLocked() {
        UserManager um = (UserManager) BaseApplication.getInstance().getSystemService(Context.USER_SERVICE);
        Bundle myRestrictions = um.getUserRestrictions();
        return myRestrictions.getBoolean(UserManager.DISALLOW_MODIFY_ACCOUNTS, false);
    }

    public static boolean isTelevision() {
        UiModeManager uiModeManager = (UiModeManager) BaseApplication.getInstance().getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
