/*
 * Base record for one ad placement: its size, an enable flag and flags for loaded, shown, failed
 * and destroyed. It also holds request keys, queued events and listeners keyed by session string.
 * Subclasses override placement, type and error text, which default to empty strings and a fixed
 * message.
 */
package ads;

import adlistener.AdEventListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AdBase {
    /**
     * Created empty in the constructor, while the final collections are set where they are
     * declared.
     */
    public Set<String> requestKeys;
    public int width;
    public int height;
    public boolean enabled;
    public boolean shown;
    public boolean failed;
    public boolean loaded;
    public boolean destroyed = false;
    public final ArrayList<Object> pendingEvents = new ArrayList<>();
    public final ConcurrentHashMap<String, AdEventListener> sessions = new ConcurrentHashMap<>();

    public AdBase(boolean enabled, int width, int height) {
        requestKeys = new HashSet<>();
        this.enabled = enabled;
        this.width = width;
        this.height = height;
    }

    public String getPlacement() {
        return "";
    }

    public String getType() {
        return "";
    }

    public String getErrorMessage() {
        return "not implemented";
    }

    /**
     * Locks the map even though it is concurrent, so the removal is ordered with any block that
     * also synchronizes on sessions. Removing a key that is absent changes nothing.
     */
    public void removeSession(String str) {
        synchronized (sessions) {
            sessions.remove(str);
        }
    }
}
