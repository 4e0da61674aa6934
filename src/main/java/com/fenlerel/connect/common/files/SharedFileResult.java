package com.fenlerel.connect.common.files;

import com.fenlerel.connect.common.beans.AccountProfile;

import java.util.Date;

/**
 * A FileResult that also carries an owner and the date it was shared with the current user.
 */
public class SharedFileResult extends FileResult{
    private AccountProfile owner;
    private Date sharedWithMeDate;

    /**
     * owner and sharedWithMeDate stay null with either constructor until set.
     */
    public SharedFileResult() {
    }

    public SharedFileResult(String name) {
        super(name);
    }

    public AccountProfile getOwner() {
        return owner;
    }

    public Date getSharedWithMeDate() {
        return sharedWithMeDate;
    }

    public void setOwner(AccountProfile owner) {
        this.owner = owner;
    }

    public void setSharedWithMeDate(Date sharedWithMeDate) {
        this.sharedWithMeDate = sharedWithMeDate;
    }
}
