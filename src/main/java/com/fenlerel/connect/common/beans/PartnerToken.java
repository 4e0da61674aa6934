/*
 * Carries an access token string together with the partner's id, name, master flag, expiry value
 * and currency. Values come in through the six-argument constructor or the setters, and no method
 * checks them.
 */
package com.fenlerel.connect.common.beans;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PartnerToken {
    private long id;
    private String name;
    private boolean isMaster;
    private String token;
    /**
     * Stored unchecked from the constructor or setter. The String constructor puts a millisecond
     * count here.
     */
    private long expiresIn;
    private String currency;

    public PartnerToken() {

    }

    public PartnerToken(long id, String name, boolean isMaster, String token, long expiresIn, String currency) {
        this.id = id;
        this.name = name;
        this.isMaster = isMaster;
        this.token = token;
        this.expiresIn = expiresIn;
        this.currency = currency;
    }

    /**
     * Ignores its argument and fills sample values. It sets id 1234567, a fresh random UUID string
     * as the token, a non-master flag, and a placeholder name. expiresIn becomes 3,600,000, which
     * is 60 minutes converted to milliseconds. currency is left null.
     */
    public PartnerToken(String x) {
        this.id = 1234567;
        this.token = UUID.randomUUID().toString();
        this.isMaster = false;
        this.name = "Partner Account Name";
        this.expiresIn = TimeUnit.MINUTES.toMillis(60);
    }

    public String getCurrency() {
        return currency;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }

    public boolean isMaster() {
        return isMaster;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Named setMaster to pair with the isMaster getter, following the boolean property naming
     * pattern.
     */
    public void setMaster(boolean master) {
        isMaster = master;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
