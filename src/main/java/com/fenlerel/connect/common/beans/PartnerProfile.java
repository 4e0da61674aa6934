/*
 * Describes a partner: an id, a name, a creation date, the master contact name and email, a
 * balance, a currency, a string metadata map and a map of boolean access flags. It also holds a
 * products map whose ProductProfile entries map plan names to PlanProfile entries. Each
 * PlanProfile has a type and a price for each BillingPeriod, so one price is read as
 * getProducts().get(product).getPlans().get(plan).getPrices().get(period).
 */
package com.fenlerel.connect.common.beans;

import com.fenlerel.connect.common.io.Example;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@Example
public class PartnerProfile {

    private long id;
    private String name;
    private Date created;
    private String masterName;
    private String masterEmail;
    private double balance;
    private String currency;
    /**
     * The three maps start empty, so a no-argument instance never returns null from their getters.
     * Setters and the full constructor may replace them with any reference, including null.
     */
    private Map<String, String> meta = new HashMap<>();
    private Map<String, ProductProfile> products = new HashMap<>();
    private Map<String, Boolean> access = new HashMap<>();

    public PartnerProfile() {
    }

    /**
     * Stores meta and access by reference, not as copies. products keeps its empty initial map and
     * currency stays null, because neither is a parameter.
     */
    public PartnerProfile(long id, String name, Date created, String masterName, String masterEmail, double balance, Map<String, String> meta, Map<String, Boolean> access) {
        this.id = id;
        this.name = name;
        this.created = created;
        this.masterName = masterName;
        this.masterEmail = masterEmail;
        this.balance = balance;
        this.meta = meta;
        this.access = access;
    }

    /**
     * Fills sample values. The id is a random value between 0 and Long.MAX_VALUE, the balance is
     * 100, and meta gets three placeholder entries. products and access stay empty, and currency
     * stays null.
     */
    public PartnerProfile(String guid) {
        id = (long) (Math.random()*Long.MAX_VALUE);
        name = "Partner 1";
        created = new Date();
        masterName = "Master Of Partners";
        masterEmail = "master@partner.example";
        balance = 100;
        meta.put("address", "address");
        meta.put("vat", "vat");
        meta.put("country", "country");
    }

    public Map<String, Boolean> getAccess() {
        return access;
    }

    public double getBalance() {
        return balance;
    }

    public Date getCreated() {
        return created;
    }

    public String getCurrency() {
        return currency;
    }

    public long getId() {
        return id;
    }

    public String getMasterEmail() {
        return masterEmail;
    }

    public String getMasterName() {
        return masterName;
    }

    public Map<String, String> getMeta() {
        return meta;
    }

    public String getName() {
        return name;
    }

    public Map<String, ProductProfile> getProducts() {
        return products;
    }

    public void setAccess(Map<String, Boolean> access) {
        this.access = access;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMasterEmail(String masterEmail) {
        this.masterEmail = masterEmail;
    }

    public void setMasterName(String masterName) {
        this.masterName = masterName;
    }

    public void setMeta(Map<String, String> meta) {
        this.meta = meta;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProducts(Map<String, ProductProfile> products) {
        this.products = products;
    }

    @Override
    public String toString() {
        return "PartnerProfile{"
                + "id=" + id
                + ", name='" + name + '\''
                + ", created=" + created
                + ", masterName='" + masterName + '\''
                + ", masterEmail='" + masterEmail + '\''
                + ", balance=" + balance
                + ", meta=" + meta
                + ", products=" + products
                + ", access=" + access
                + '}';
    }

    /**
     * Two plan kinds, stored in PlanProfile.type.
     */
    public enum PlanProfileType {
        key, manual
    }

    /**
     * One product's plans, keyed by string. Its toString prints only that map.
     */
    public static class ProductProfile {
        private Map<String, PlanProfile> plans = new HashMap<>();

        public Map<String, PlanProfile> getPlans() {
            return plans;
        }

        public void setPlans(Map<String, PlanProfile> plans) {
            this.plans = plans;
        }

        @Override
        public String toString() {
            return plans.toString();
        }
    }

    /**
     * Holds the price for each billing period as a boxed Double. A period missing from prices
     * makes get return null, and unboxing that null to double throws NullPointerException.
     */
    public static class PlanProfile {
        private PlanProfileType type;
        private Map<BillingPeriod, Double> prices = new HashMap<>();

        public Map<BillingPeriod, Double> getPrices() {
            return prices;
        }

        public PlanProfileType getType() {
            return type;
        }

        public void setPrices(Map<BillingPeriod, Double> prices) {
            this.prices = prices;
        }

        public void setType(PlanProfileType type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "PlanProfile{"
                    + "type=" + type
                    + ", prices=" + prices
                    + '}';
        }
    }
}
