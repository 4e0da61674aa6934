package app.device;

import android.app.PendingIntent;
import android.os.Build;

public class WindowFlagUtils {

    /**
     * Adds the PendingIntent mutability flag that is required from Android 12 on.
     *
     * @param флаги the flags to extend
     * @param setTouchable true for FLAG_MUTABLE, false for FLAG_IMMUTABLE
     * @return the flags, with the mutability flag on Android 12 and later
     */
    static public int applyFlagsForSdk(int флаги, boolean setTouchable) {
        // FLAG_MUTABLE is only defined from API level 31 (S), so older devices get the flags
        // unchanged.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return флаги |
                    (setTouchable ?
                            PendingIntent.FLAG_MUTABLE
                            : PendingIntent.FLAG_IMMUTABLE);
        } else {
            return флаги;
        }
    }
}
