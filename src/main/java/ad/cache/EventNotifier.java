/*
 * Process-wide Observable that sends any given arguments to its observers, marking itself changed
 * first so that notifyObservers delivers them.
 */
package ad.cache;

import java.util.Observable;

public class EventNotifier extends Observable {
    private static EventNotifier instance = new EventNotifier();

    public static EventNotifier getInstance() {
        return instance;
    }

    public void publish(Object... data) {
        synchronized (this) {
            setChanged();
            notifyObservers(data);
        }
    }
}
