/*
 * Holds one login alias of an account, either a phone number or an email, together with whether it
 * may be removed, whether mail to it bounced, and its verification state. It is a plain holder
 * whose constructors and setters assign fields directly with no checks.
 */
package com.fenlerel.connect.common.beans;

import com.fenlerel.connect.common.io.Description;

public class Alias {
    /**
     * noButCanLogin sits between yes and no: the alias is not verified, yet it is still usable for
     * login.
     */
    public enum Verified {
        yes,
        no,
        noButCanLogin
    }

    @Description("Alias - phone or email")
    private String alias;

    @Description("Alias type - can be 'email' or 'phone'")
    private String type;

    @Description("Can edit the alias or not")
    private boolean removable;

    @Description("Can be 'true' only if the alias is email and the emails sent to this email are undelivered")
    private boolean bounced;

    @Description("Verification flag")
    private Verified status;

    /**
     * Leaves status null and both flags false.
     */
    public Alias() {
    }

    /**
     * Takes every field as given; nothing checks that type is 'email' or 'phone', or that bounced
     * is only set for emails.
     */
    public Alias(String alias, String type, boolean removable, boolean bounced, Verified status) {
        this.alias = alias;
        this.type = type;
        this.removable = removable;
        this.bounced = bounced;
        this.status = status;
    }

    public String getAlias() {
        return alias;
    }

    public Verified getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public boolean isBounced() {
        return bounced;
    }

    public boolean isRemovable() {
        return removable;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setBounced(boolean bounced) {
        this.bounced = bounced;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    public void setStatus(Verified status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // The status field is printed under the label "verified".
        return "Alias{" +
                "alias='" + alias + '\'' +
                ", type='" + type + '\'' +
                ", removable=" + removable +
                ", bounced=" + bounced +
                ", verified=" + status +
                '}';
    }
}
