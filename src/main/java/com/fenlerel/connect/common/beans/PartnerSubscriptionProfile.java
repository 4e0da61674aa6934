/*
 * Mutable record of one subscription: the owner account and reseller ids, a numeric id, master,
 * plan and product strings, creation and expiry dates, pricing figures, a user count, a billing
 * period and a string metadata map. Every field has one plain getter and setter and nothing is
 * computed or checked. Any relation between priceTotal, pricePerSeat and numUsers is left to
 * whoever fills the object.
 */
package com.fenlerel.connect.common.beans;

import java.util.Date;
import java.util.Map;

public class PartnerSubscriptionProfile {
    private PartnerAccountId account;
    private PartnerResellerId reseller;
    private long id;
    private String master;
    private String plan;
    private String product;
    private Date created;
    private Date expires;
    private double priceTotal;
    private double pricePerSeat;
    private int numUsers;
    /**
     * A Float wrapper, unlike the double price fields, so it can be null when never set, while the
     * primitive prices read 0.
     */
    private Float currentPricePerSeat;
    private BillingPeriod period;
    /**
     * Has no initializer, so getMetadata returns null until setMetadata is called.
     */
    private Map<String, String> metadata;

    public PartnerSubscriptionProfile() {
    }

    /**
     * Ignores its argument and sets nothing. It leaves the same state as the no-arg constructor:
     * null references and 0 for id, prices and numUsers.
     */
    public PartnerSubscriptionProfile(String x) {
    }

    public PartnerAccountId getAccount() {
        return account;
    }

    public Date getCreated() {
        return created;
    }

    public Float getCurrentPricePerSeat() {
        return currentPricePerSeat;
    }

    public Date getExpires() {
        return expires;
    }

    public long getId() {
        return id;
    }

    public String getMaster() {
        return master;
    }

    /**
     * Returns the stored map itself, so edits by the caller change this profile.
     */
    public Map<String, String> getMetadata() {
        return metadata;
    }

    public int getNumUsers() {
        return numUsers;
    }

    public BillingPeriod getPeriod() {
        return period;
    }

    public String getPlan() {
        return plan;
    }

    public double getPricePerSeat() {
        return pricePerSeat;
    }

    public double getPriceTotal() {
        return priceTotal;
    }

    public String getProduct() {
        return product;
    }

    public PartnerResellerId getReseller() {
        return reseller;
    }

    public void setAccount(PartnerAccountId account) {
        this.account = account;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public void setCurrentPricePerSeat(Float currentPricePerSeat) {
        this.currentPricePerSeat = currentPricePerSeat;
    }

    public void setExpires(Date expires) {
        this.expires = expires;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMaster(String master) {
        this.master = master;
    }

    public void setMetadata(Map<String, String> metadata) {
        this.metadata = metadata;
    }

    public void setNumUsers(int numUsers) {
        this.numUsers = numUsers;
    }

    public void setPeriod(BillingPeriod period) {
        this.period = period;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public void setPricePerSeat(double pricePerSeat) {
        this.pricePerSeat = pricePerSeat;
    }

    public void setPriceTotal(double priceTotal) {
        this.priceTotal = priceTotal;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setReseller(PartnerResellerId reseller) {
        this.reseller = reseller;
    }
}
