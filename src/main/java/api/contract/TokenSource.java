/*
 * Holds a token value, stores tokens by header name, and fetches values asynchronously through a
 * Task.
 */
package api.contract;

import com.google.android.gms.tasks.Task;

public interface TokenSource {

    String getValue();

    void putValue(String tokenHeader, String token);

    Task<String> getValues();

    void setListener(Listener listener);

    /**
     * Declares no methods.
     */
    public static interface Listener {

    }
}
