/*
 * Shared Observable singleton with no publishing method of its own.
 */
package ad.cache;

import java.util.Observable;

public class SignalHub extends Observable {
    private static SignalHub instance = new SignalHub();

    public static SignalHub getInstance() {
        return instance;
    }
}
