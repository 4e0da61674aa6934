/*
 * Supplies device, license and channel facts for AnonUtils's device profile and events.
 * Implementations must provide the abstract getters. The default methods add no display, extra,
 * app or account data, disable ping and DAU, and leave tracking enabled.
 */
package analytics2;

import android.content.SharedPreferences;

import prefs.PrefsStore;

import java.util.HashMap;
import java.util.Map;

public interface DeviceData {
    String getFormFactor();
    boolean isAdTrackingLimited();

    int getLicenseLevel();

    String getOaid();

    boolean isReportingEnabled();

    boolean isRegistered();

    String getLicenseName();

    String getChannel();

    /**
     * Does nothing unless isRegistered is true. Otherwise it copies the stored purchase fields,
     * using "" for any that were never stored, and adds getPremiumActivationType.
     */
    default void addPurchaseInfo(HashMap<String, String> map){
        if(!isRegistered()) return;

        SharedPreferences prefs = PrefsStore.getPreferences("DeviceIdRegistration");

        String inAppItem = prefs.getString("InAppItem", "");
        String orderId = prefs.getString("orderId", "");
        String purchaseTime = prefs.getString("purchaseTime", "");
        String purchaseToken = prefs.getString("purchaseToken", "");

        map.put("inAppItem", inAppItem);
        map.put("orderId", orderId);
        map.put("purchaseTime", purchaseTime);
        map.put("purchaseToken", purchaseToken);
        map.put("premiumActivationType", getPremiumActivationType());
    }

    /**
     * AnonUtils passes its separate display map here, not the profile map.
     */
    default void addDisplayInfo(HashMap<String, String> map){}

    default boolean isPingEnabled() {return false;}

    default boolean isDauEnabled() {return false;}

    default void addExtraData(Map<String, String> hashMap) {}

    default String getPremiumActivationType() {return "";}

    default void addAppInfo(Map<String, String> hashMap) {}

    default void addAccountInfo(HashMap<String, String> hashMap) {}

    default boolean isTrackingDisabled() {return false;}
}
