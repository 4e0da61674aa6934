/*
 * Pairs an AccountProfile with the date it was blocked. It has no constructor logic, so both
 * fields are null until set.
 */
package com.fenlerel.connect.common.beans;

import java.util.Date;

public class BlockedProfile {
    private Date blocked;
    private AccountProfile profile;

    public Date getBlocked() {
        return blocked;
    }

    public AccountProfile getProfile() {
        return profile;
    }

    public void setBlocked(Date blocked) {
        this.blocked = blocked;
    }

    public void setProfile(AccountProfile profile) {
        this.profile = profile;
    }
}
