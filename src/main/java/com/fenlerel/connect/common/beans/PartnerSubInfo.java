/*
 * Describes one subscription of an account: the account id and alias, a numeric subscription id,
 * and dates for conversion, conversion from activation, expiry and disabling. Each field carries a
 * @Description annotation with readable text. The longer value constructor builds on the shorter
 * one.
 */
package com.fenlerel.connect.common.beans;

import com.fenlerel.connect.common.io.Description;

import java.util.Date;

public class PartnerSubInfo {
    /**
     * Leaves every object field null and subscriptionId at 0.
     */
    public PartnerSubInfo() {
    }

    @Description("Account id")
    private String accountId;
    @Description("Account alias")
    private String accountAlias;
    @Description("Subscription id")
    private long subscriptionId;
    @Description("Date of subscription creation")
    private Date converted;
    @Description("Date of creating subscription conversion from activation")
    private Date convertedFromActivation;
    @Description("Date of subscription expiration")
    private Date expires;
    @Description("Date when the subscription was disabled")
    private Date disabled;

    /**
     * Passes the first five values to the shorter constructor, then sets expires and disabled. A
     * field added to the shorter constructor reaches this one only through that call.
     */
    public PartnerSubInfo(String accountId, String accountAlias, long subscriptionId, Date converted, Date convertedFromActivation, Date expires, Date disabled) {
        this(accountId, accountAlias, subscriptionId, converted, convertedFromActivation);
        this.expires = expires;
        this.disabled = disabled;
    }

    /**
     * Leaves expires and disabled null.
     */
    public PartnerSubInfo(String accountId, String accountAlias, long subscriptionId, Date converted, Date convertedFromActivation) {
        this.accountId = accountId;
        this.accountAlias = accountAlias;
        this.subscriptionId = subscriptionId;
        this.converted = converted;
        this.convertedFromActivation = convertedFromActivation;
    }

    public String getAccountAlias() {
        return accountAlias;
    }

    public String getAccountId() {
        return accountId;
    }

    public Date getConverted() {
        return converted;
    }

    public Date getConvertedFromActivation() {
        return convertedFromActivation;
    }

    public Date getDisabled() {
        return disabled;
    }

    public Date getExpires() {
        return expires;
    }

    public long getSubscriptionId() {
        return subscriptionId;
    }

    public void setAccountAlias(String accountAlias) {
        this.accountAlias = accountAlias;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setConverted(Date converted) {
        this.converted = converted;
    }

    public void setConvertedFromActivation(Date convertedFromActivation) {
        this.convertedFromActivation = convertedFromActivation;
    }

    public void setDisabled(Date disabled) {
        this.disabled = disabled;
    }

    public void setExpires(Date expires) {
        this.expires = expires;
    }

    public void setSubscriptionId(long subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    /**
     * Prints all seven fields. Dates use Date.toString, and null values print as "null".
     */
    @Override
    public String toString() {
        return "PartnerSubInfo{"
                + "accountId='" + accountId + '\''
                + ", accountAlias='" + accountAlias + '\''
                + ", subscriptionId=" + subscriptionId
                + ", converted=" + converted
                + ", convertedFromActivation=" + convertedFromActivation
                + ", expires=" + expires
                + ", disabled=" + disabled
                + '}';
    }
}
