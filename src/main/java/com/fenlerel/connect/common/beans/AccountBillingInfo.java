package com.fenlerel.connect.common.beans;

import com.fenlerel.connect.common.io.Example;
import com.fenlerel.connect.common.io.ResultBuilder;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

@Example("")
public class AccountBillingInfo {
    /**
     * Premium subscriptions keyed by pricing plan name; the PremiumSubscription itself does not
     * store that name.
     */
    private Map<String, PremiumSubscription> premiums = new HashMap<>();
    private Map<String, ProductSubscription> products = new HashMap<>();
    /**
     * Keyed by device token, the same string stored in the Device's own token field.
     */
    private Map<String, Device> devices = new HashMap<>();

    /**
     * Leaves all three maps empty rather than null, so the getters and toString work on a fresh
     * instance.
     */
    public AccountBillingInfo() {

    }

    public AccountBillingInfo(String dummy) {
        // Devices must be created first, because both subscription loops below copy their key set.
        for (int i = 0; i < 3; i++) {
            String token = "msc://" + UUID.randomUUID().toString();
            devices.put(token, new Device(token));
        }

        String[] pp = new String[] { "FILECOMMANDER_PREMIUM" };
        for (String pricingPlan : pp) {
            premiums.put(pricingPlan, new PremiumSubscription(pricingPlan));
            // The PremiumSubscription constructor adds three random tokens of its own. Clearing
            // them first leaves the set holding only the three device tokens created above.
            premiums.get(pricingPlan).devices.clear();
            premiums.get(pricingPlan).devices.addAll(devices.keySet());
        }

        pp = new String[] { "OFFICESUITE_NOW" };
        for (String pricingPlan : pp) {
            // The map key is the plan name while the subscription's own pricingPlan field gets the
            // constructor argument, so the key and the field hold different strings.
            products.put(pricingPlan, new ProductSubscription("business"));
            products.get(pricingPlan).devices.clear();
            products.get(pricingPlan).devices.clear();
            // After this the product's set holds the same three tokens as the premium's set. Each
            // set is a separate HashSet, so changing one does not change the other.
            products.get(pricingPlan).devices.addAll(devices.keySet());
        }
    }

    /**
     * Declares no members of its own; everything it does comes from
     * ResultBuilder.AbstractResultBuilder.
     */
    public static class BlockableBuider extends ResultBuilder.AbstractResultBuilder {
    }

    @Example("")
    static public class ProductSubscription {
        /**
         * Tokens of the devices this subscription covers; a fresh instance starts with an empty
         * set.
         */
        private Set<String> devices = new HashSet<>();
        private String pricingPlan;
        private Date validFrom;
        private Date validTo;

        public ProductSubscription() {
        }

        public ProductSubscription(String pricingPlan) {
            this.pricingPlan = pricingPlan;
            // The validity window runs from 30 days before construction to 30 days after, both
            // read from the clock at that moment, so the two ends are 60 days apart.
            validFrom = new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(30));
            validTo = new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(30));

            // Two random tokens that are not linked to any Device entry.
            devices.add("msc://" + UUID.randomUUID().toString());
            devices.add("msc://" + UUID.randomUUID().toString());
        }

        public Set<String> getDevices() {
            return devices;
        }

        public String getPricingPlan() {
            return pricingPlan;
        }

        public Date getValidFrom() {
            return validFrom;
        }

        public Date getValidTo() {
            return validTo;
        }

        public void setDevices(Set<String> devices) {
            // Stores the given set itself, so later changes made through the caller's reference
            // show up here.
            this.devices = devices;
        }

        public void setPricingPlan(String pricingPlan) {
            this.pricingPlan = pricingPlan;
        }

        public void setValidFrom(Date validFrom) {
            this.validFrom = validFrom;
        }

        public void setValidTo(Date validTo) {
            this.validTo = validTo;
        }
    }


    @Example("")
    static public class PremiumSubscription {
        private Set<String> devices = new HashSet<>();
        private Date validFrom;
        private Date validTo;

        public PremiumSubscription() {
        }

        /**
         * The argument is not used; only the validity window and three random device tokens are
         * set.
         */
        public PremiumSubscription(String dummy) {
            // Same 30-days-back to 30-days-ahead window as ProductSubscription.
            validFrom = new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(30));
            validTo = new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(30));

            devices.add("msc://" + UUID.randomUUID().toString());
            devices.add("msc://" + UUID.randomUUID().toString());
            devices.add("msc://" + UUID.randomUUID().toString());
        }

        public Set<String> getDevices() {
            return devices;
        }

        public Date getValidFrom() {
            return validFrom;
        }

        public Date getValidTo() {
            return validTo;
        }

        public void setDevices(Set<String> devices) {
            this.devices = devices;
        }

        public void setValidFrom(Date validFrom) {
            this.validFrom = validFrom;
        }

        public void setValidTo(Date validTo) {
            this.validTo = validTo;
        }
    }

    @Example("token")
    public static class Device {
        private String token;
        private String name;
        private DeviceType type;

        public Device() {
        }

        /**
         * Fills in a fixed name and the mobile type; only the token comes from the caller.
         */
        public Device(String token) {
            this.token = token;
            this.name = "User friendly name of the device";
            this.type = DeviceType.mobile;
        }

        public Device(String token, String name, DeviceType type) {
            this.token = token;
            this.name = name;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public String getToken() {
            return token;
        }

        public DeviceType getType() {
            return type;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setType(DeviceType type) {
            this.type = type;
        }
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, Device> getDevices() {
        return devices;
    }

    public Map<String, PremiumSubscription> getPremiums() {
        return premiums;
    }

    public Map<String, ProductSubscription> getProducts() {
        return products;
    }

    public void setDevices(Map<String, Device> devices) {
        this.devices = devices;
    }

    public void setPremiums(Map<String, PremiumSubscription> premiums) {
        this.premiums = premiums;
    }

    public void setProducts(Map<String, ProductSubscription> products) {
        this.products = products;
    }

    public String toString() {
        return "AccountBillingInfo{" +
                "premiums=" + premiums.size() +
                ", products=" + products.size() +
                ", devices=" + devices.size() +
                '}';
    }
}
