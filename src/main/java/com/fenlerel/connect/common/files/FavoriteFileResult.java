/*
 * Ties a FileResult to a creation date and an owning AccountProfile. All fields can be changed and
 * stay null until the three-argument constructor or the setters fill them.
 */
package com.fenlerel.connect.common.files;

import com.fenlerel.connect.common.beans.AccountProfile;

import java.util.Date;

public class FavoriteFileResult {
    private FileResult fileResult;
    private Date created;
    private AccountProfile owner;

    public FavoriteFileResult() {
    }

    /**
     * Stores all three references as given, with no null checks.
     */
    public FavoriteFileResult(FileResult fileResult, Date created, AccountProfile owner) {
        this.fileResult = fileResult;
        this.created = created;
        this.owner = owner;
    }

    public Date getCreated() {
        return created;
    }

    public FileResult getFileResult() {
        return fileResult;
    }

    public AccountProfile getOwner() {
        return owner;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public void setFileResult(FileResult fileResult) {
        this.fileResult = fileResult;
    }

    public void setOwner(AccountProfile owner) {
        this.owner = owner;
    }
}
