/*
 * Lazily created singleton whose five methods each first fetch the shared configuration from
 * PrineRelManager; getHandler then returns null, isEnabled returns false, and handleConfig and
 * handleRequest do nothing further.
 */
package prinerel.sdk.base;

import json.JsonObject;
import model.AdRequest;
import model.AdResult;

public class AdRequestHandler {

    private final static Object instanceLock = new Object();
    private final static Object handlerLock = new Object();
    private static AdRequestHandler instance;
    private AdRequestHandler() {}

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each creating one.
     */
    public static AdRequestHandler getInstance() {
        if (instance == null) {
            synchronized(instanceLock) {
                if (instance==null) {
                    instance = new AdRequestHandler();
                }
            }
        }
        return instance;
    }


    AdResult getHandler(String type) {
        PrineRelManager.getInstance().getConfig();
        return null;
    }

    public boolean isBlocked(String zoneId) {
        PrineRelManager.getInstance().getConfig();
        throw null;
    }


    public boolean isEnabled(String type) {
        PrineRelManager.getInstance().getConfig();
        return false;
    }

    void handleConfig(JsonObject result) {
        PrineRelManager.getInstance().getConfig();
    }

    void handleRequest(AdRequest request) {
        PrineRelManager.getInstance().getConfig();
    }
}
