/*
 * Records one transaction: the batch and subscription it belongs to, an amount, a creation time,
 * an admin string and an account id. Fields are filled by the constructors or setters, and
 * toString gives a one-line summary.
 */
package com.fenlerel.connect.common.beans;

import com.fenlerel.connect.common.io.Example;

import java.util.Date;

@Example
public class PartnerTransactionProfile {
    private PartnerBatchProfile batch;
    private PartnerSubscriptionProfile subscription;
    private double amount;
    /**
     * Set to the construction time whenever the no-arg or String constructor runs. The
     * six-argument constructor overwrites it with the given value, even null.
     */
    private Date created = new Date();
    private String admin;
    private PartnerAccountId accountId;

    public PartnerTransactionProfile() {
    }

    /**
     * Stores every argument by reference with no checks.
     */
    public PartnerTransactionProfile(PartnerBatchProfile batch, PartnerSubscriptionProfile subscription, double amount, Date created, String admin, PartnerAccountId accountId) {
        this.batch = batch;
        this.subscription = subscription;
        this.amount = amount;
        this.created = created;
        this.admin = admin;
        this.accountId = accountId;
    }

    /**
     * Ignores its argument and builds only the batch, through PartnerBatchProfile's String
     * constructor. subscription, admin and accountId stay null, amount stays 0, and created keeps
     * the construction time.
     */
    public PartnerTransactionProfile(String x) {
        this.batch = new PartnerBatchProfile("");
    }

    public PartnerAccountId getAccountId() {
        return accountId;
    }

    public String getAdmin() {
        return admin;
    }

    public double getAmount() {
        return amount;
    }

    public PartnerBatchProfile getBatch() {
        return batch;
    }

    public Date getCreated() {
        return created;
    }

    public PartnerSubscriptionProfile getSubscription() {
        return subscription;
    }

    public void setAccountId(PartnerAccountId accountId) {
        this.accountId = accountId;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setBatch(PartnerBatchProfile batch) {
        this.batch = batch;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public void setSubscription(PartnerSubscriptionProfile subscription) {
        this.subscription = subscription;
    }

    @Override
    public String toString() {
        // Leaves subscription out of the output. batch and accountId are printed through their own
        // toString methods.
        return "PartnerTransactionProfile{" +
                "batch=" + batch +
                ", amount=" + amount +
                ", created=" + created +
                ", admin='" + admin + '\'' +
                ", accountId=" + accountId +
                '}';
    }
}
