/*
 * Reads the current account key from a freshly created settings object of the application
 * instance, and can hand it synchronously to a callback.
 */
package connect;

import com.fenlerel.android.BaseApplication;

public class CurrentAccountUtils {
    static public void notifyCurrentAccountKey(CurrentAccountUtils.AccountKeyCallback callback) {
        callback.onAccountKey(getCurrentAccountKey());
    }

    static public String getCurrentAccountKey() {
        return BaseApplication.getInstance().createSettings().getAccountKey();
    }

    public interface AccountKeyCallback {
        void onAccountKey(String accountKey);
    }
}
