/*
 * Singleton cache of settings read once from SettingsStore at construction: each top-level key of
 * the stored JSON maps to its value re-serialized as a JSON string. buildUrl first fetches the
 * shared configuration from PrineRelManager.
 */
package prinerel.sdk.base;

import json.JsonException;
import json.JsonObject;
import model.AdRequest;
import model.AdResponse;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class SettingsCache {
    private static SettingsCache instance;
    private final static Object instanceLock = new Object();
    private int errorCount = 0;
    private int loadCount = 0;
    private final Object countLock = new Object();
    private final Object mapLock = new Object();
    private ConcurrentHashMap<String,String> values=new ConcurrentHashMap<String, String>();

    public static SettingsCache getInstance() {
        if (instance == null) {
            synchronized(instanceLock) {
                if (instance==null) {
                    instance = new SettingsCache();
                }
            }
        }
        return instance;
    }


    private SettingsCache() {
        // A parse failure is only printed, leaving the map with whatever keys were added before
        // it; each top-level value must be a JSON object for the cast below.
        String defValues = SettingsStore.get().readSettings();
        try {
            JsonObject json = new JsonObject(defValues);
            Iterator<String> i = json.keys();
            while (i.hasNext()) {
                String key = i.next();
                String val = ((JsonObject) json.get(key)).toString();
                values.put(key, val);
            }
        } catch (JsonException e) {
            e.printStackTrace();
        }
    }

    public String buildUrl(AdRequest request, AdResponse response, Hashtable<String,Object> data, String url) {
        PrineRelManager.getInstance().getConfig();
        throw null;
    }

}
