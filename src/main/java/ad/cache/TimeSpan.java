/*
 * Start and stop times read from JSON under long or short field names, and rendered as a key or as
 * compact JSON.
 */
package ad.cache;

import json.JsonObject;

import java.util.Locale;

public class TimeSpan {
    public long startTime;
    public long stopTime;

    public TimeSpan() {}

    public TimeSpan(JsonObject o) {
        // Falls back to the short field name when the long-name lookup throws.
        try {
            startTime = o.getLong("StartTime");
        } catch (Exception e) {
            startTime = o.getLong("sr");
        }
        try {
            stopTime = o.getLong("StopTime");
        } catch (Exception e) {
            stopTime = o.getLong("st");
        }
    }

    public String toKey() {
        return String.format(Locale.ENGLISH, "%d_%d", startTime, stopTime);
    }

    @Override
    public String toString() {
        return String.format(Locale.ENGLISH, "{\"sr\":%d,\"st\":%d}", startTime, stopTime);
    }
}
