/*
 * Describes a batch sold through a partner. It holds four integer counters, a price, product and
 * plan strings, a billing period with a delta, a creation date, a linked reseller profile and
 * account id, an activation limit per key, a reservation expiration and a disabled flag. Three
 * constructors build it: empty, sample and full. The setters for disabled, numActivationsPerKey
 * and reservationExpiration return this so calls can chain, while the other setters return void.
 */
package com.fenlerel.connect.common.beans;

import com.fenlerel.connect.common.io.Example;

import java.util.Date;
import java.util.UUID;

@Example
public class PartnerBatchProfile {
    private String id;
    private String name;
    /**
     * The counters are set independently. Nothing here keeps count, generated, consumed and
     * converted in any fixed relation to each other.
     */
    private int count;
    private int generated;
    private int consumed;
    private int converted;
    private double price;
    private String product;
    private String plan;
    private BillingPeriod period;
    private int periodDelta;
    private Date created;
    private PartnerResellerProfile reseller;
    private PartnerAccountId account;
    /**
     * None of the constructors sets this field, reservationExpiration or disabled. They stay 0, 0
     * and false unless the chaining setters are called.
     */
    private int numActivationsPerKey;
    private long reservationExpiration;
    private boolean disabled;

    public PartnerBatchProfile() {
    }

    /**
     * Fills sample values: a random UUID string id, count and generated 100, consumed 42, price
     * 10, plus fixed product, plan and period. name, created, reseller and account stay null, and
     * converted stays 0.
     */
    public PartnerBatchProfile(String guid) {
        id = UUID.randomUUID().toString();
        count = 100;
        generated = 100;
        consumed = 42;
        price = 10;
        product = "OFICESUITE_NOW";
        plan = "personal";
        period = BillingPeriod.montly;
    }

    /**
     * Sets fourteen fields from the arguments. The argument order differs from the field order
     * because created comes third, so callers must follow the signature and not the declarations.
     */
    public PartnerBatchProfile(String id, String name, Date created, int count, int generated, int consumed, int converted, double price, String product,
                               String plan, BillingPeriod period, int periodDelta, PartnerResellerProfile reseller, PartnerAccountId account) {
        this.id = id;
        this.name = name;
        this.created = created;
        this.count = count;
        this.generated = generated;
        this.consumed = consumed;
        this.converted = converted;
        this.price = price;
        this.product = product;
        this.plan = plan;
        this.period = period;
        this.periodDelta = periodDelta;
        this.reseller = reseller;
        this.account = account;
    }

    public PartnerAccountId getAccount() {
        return account;
    }

    public int getConsumed() {
        return consumed;
    }

    public int getConverted() {
        return converted;
    }

    public int getCount() {
        return count;
    }

    public Date getCreated() {
        return created;
    }

    public int getGenerated() {
        return generated;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getNumActivationsPerKey() {
        return numActivationsPerKey;
    }

    public BillingPeriod getPeriod() {
        return period;
    }

    public int getPeriodDelta() {
        return periodDelta;
    }

    public String getPlan() {
        return plan;
    }

    public double getPrice() {
        return price;
    }

    public String getProduct() {
        return product;
    }

    public PartnerResellerProfile getReseller() {
        return reseller;
    }

    public long getReservationExpiration() {
        return reservationExpiration;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setAccount(PartnerAccountId account) {
        this.account = account;
    }

    public void setConsumed(int consumed) {
        this.consumed = consumed;
    }

    public void setConverted(int converted) {
        this.converted = converted;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    /**
     * Returns this so calls chain, as in new
     * PartnerBatchProfile().setDisabled(true).setNumActivationsPerKey(3).
     */
    public PartnerBatchProfile setDisabled(boolean disabled) {
        this.disabled = disabled;
        return this;
    }

    public void setGenerated(int generated) {
        this.generated = generated;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PartnerBatchProfile setNumActivationsPerKey(int numActivationsPerKey) {
        this.numActivationsPerKey = numActivationsPerKey;
        return this;
    }

    public void setPeriod(BillingPeriod period) {
        this.period = period;
    }

    public void setPeriodDelta(int periodDelta) {
        this.periodDelta = periodDelta;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setReseller(PartnerResellerProfile reseller) {
        this.reseller = reseller;
    }

    /**
     * Stored as a plain long with no conversion, and it returns this like the other chaining
     * setters.
     */
    public PartnerBatchProfile setReservationExpiration(long reservationExpiration) {
        this.reservationExpiration = reservationExpiration;
        return this;
    }

    /**
     * Nested reseller and account values print through their own toString, and null fields print
     * as "null".
     */
    @Override
    public String toString() {
        return "PartnerBatchProfile{"
                + "id='" + id + '\''
                + ", name='" + name + '\''
                + ", count=" + count
                + ", generated=" + generated
                + ", consumed=" + consumed
                + ", converted=" + converted
                + ", price=" + price
                + ", product='" + product + '\''
                + ", plan='" + plan + '\''
                + ", period=" + period
                + ", periodDelta=" + periodDelta
                + ", reseller=" + reseller
                + ", account=" + account
                + ", numActivationsPerKey=" + numActivationsPerKey
                + ", reservationExpiration=" + reservationExpiration
                + ", created=" + created
                + '}';
    }
}
