/*
 * Records one account's share entry, made of the account string, a share access string and whether
 * that access is inherited, and is Serializable. The ACCESS_ constants give the three access
 * strings read, write and none, but setShareAccess accepts any string.
 */
package com.fenlerel.connect.common.files;

import com.fenlerel.connect.common.io.Example;

import java.io.Serializable;

@Example("user")
public class User implements Serializable {

     /**
      * A fixed serialVersionUID keeps serialized instances readable after compatible changes to
      * this class.
      */
     private static final long serialVersionUID = -6194899367705920803L;
     public static final String ACCESS_READ = "read";
     public static final String ACCESS_WRITE = "write";
     public static final String ACCESS_NONE = "none";

    private String account;
    private String shareAccess;
    private boolean isInherited;

    public User() {
    }

    /**
     * Builds a sample entry with a fixed account, read access matching ACCESS_READ, and not
     * inherited.
     */
    public User(String v) {
        this.account = "user@test.com";
        this.shareAccess = "read";
        this.isInherited = false;
    }

    public User(String account, String shareAccess, boolean isInherited) {
        this.account = account;
        this.shareAccess = shareAccess;
        this.isInherited = isInherited;
    }

    public String getAccount() {
        return account;
    }

    public String getShareAccess() {
        return shareAccess;
    }

    public boolean isInherited() {
        return isInherited;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setInherited(boolean inherited) {
        isInherited = inherited;
    }

    public void setShareAccess(String shareAccess) {
        this.shareAccess = shareAccess;
    }

    @Override
    public String toString() {
        return "Member{" +
            "account='" + account + '\'' +
            ", shareAccess='" + shareAccess + '\'' +
            ", isInherited=" + isInherited +
            '}';
    }
}
