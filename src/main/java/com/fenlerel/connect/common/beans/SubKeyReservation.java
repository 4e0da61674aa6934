/*
 * Describes a subscription key reservation. It holds a reservation string, a validity as both a
 * number and a text, a product, a pricing plan id and title, device limits per account by
 * DeviceType, an account limit, storage per account, an expiry value and a features map. Each
 * setter returns this, so an instance can be built in one expression, such as new
 * SubKeyReservation().setProduct(p).setMaxAccounts(5). Nothing is derived: every getter returns
 * exactly what was last set.
 */
package com.fenlerel.connect.common.beans;

import java.util.HashMap;
import java.util.Map;

public class SubKeyReservation {
    private String reservation;
    /**
     * validity and validityAsString are separate fields, and setting one does not update the
     * other.
     */
    private long validity;
    private String validityAsString;
    private String product;
    private String pricingPlan;
    private String pricingPlanTitle;
    /**
     * devicesPerAccount and features start as empty HashMaps, so their getters return non-null
     * until a setter stores null.
     */
    private Map<DeviceType, Integer> devicesPerAccount = new HashMap<>();
    /**
     * maxAccounts and storagePerAccount are wrappers and stay null when unset. validity and
     * expiresAfter are primitives and read 0.
     */
    private Integer maxAccounts;
    private Long storagePerAccount;
    private long expiresAfter;
    private Map<String, String> features = new HashMap<>();

    public Map<DeviceType, Integer> getDevicesPerAccount() {
        return devicesPerAccount;
    }

    public long getExpiresAfter() {
        return expiresAfter;
    }

    public Map<String, String> getFeatures() {
        return features;
    }

    public Integer getMaxAccounts() {
        return maxAccounts;
    }

    public String getPricingPlan() {
        return pricingPlan;
    }

    public String getPricingPlanTitle() {
        return pricingPlanTitle;
    }

    public String getProduct() {
        return product;
    }

    public String getReservation() {
        return reservation;
    }

    public Long getStoragePerAccount() {
        return storagePerAccount;
    }

    public long getValidity() {
        return validity;
    }

    public String getValidityAsString() {
        return validityAsString;
    }

    /**
     * Stores the caller's map reference, so later changes to that map show through
     * getDevicesPerAccount.
     */
    public SubKeyReservation setDevicesPerAccount(Map<DeviceType, Integer> devicesPerAccount) {
        this.devicesPerAccount = devicesPerAccount;
        return this;
    }

    public SubKeyReservation setExpiresAfter(long expiresAfter) {
        this.expiresAfter = expiresAfter;
        return this;
    }

    public SubKeyReservation setFeatures(Map<String, String> features) {
        this.features = features;
        return this;
    }

    public SubKeyReservation setMaxAccounts(Integer maxAccounts) {
        this.maxAccounts = maxAccounts;
        return this;
    }

    public SubKeyReservation setPricingPlan(String pricingPlan) {
        this.pricingPlan = pricingPlan;
        return this;
    }

    public SubKeyReservation setPricingPlanTitle(String pricingPlanTitle) {
        this.pricingPlanTitle = pricingPlanTitle;
        return this;
    }

    public SubKeyReservation setProduct(String product) {
        this.product = product;
        return this;
    }

    public SubKeyReservation setReservation(String reservation) {
        this.reservation = reservation;
        return this;
    }

    public SubKeyReservation setStoragePerAccount(Long storagePerAccount) {
        this.storagePerAccount = storagePerAccount;
        return this;
    }

    public SubKeyReservation setValidity(long validity) {
        this.validity = validity;
        return this;
    }

    public SubKeyReservation setValidityAsString(String validityAsString) {
        this.validityAsString = validityAsString;
        return this;
    }
}
