/*
 * Extends FileResult with an owner profile, a string metadata map and a list of permission rows.
 * Each row links an account profile, a group profile, an inherited flag and a share-access string.
 * The string-account constructor builds the base through FileResult, FileInfo and FileId, then
 * seeds the metadata map with two entries. This metadata map is a separate field from the
 * fileMetadata map inherited from FileResult, so the two never share entries.
 */
package com.fenlerel.connect.common.files;

import com.fenlerel.connect.common.beans.AccountProfile;
import com.fenlerel.connect.common.beans.GroupProfile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Details extends FileResult {
    /**
     * Fixed serial id, and changing it makes Details instances serialized earlier fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1184093946028439592L;

    public Details() {
        super();
    }

    public Details(String account) {
        super(account);
        // The field initializers for metadata and permissions run after super returns and before
        // this line, so the map is already a non-null HashMap here. The base chain has also
        // already given this object the suffixed account, a random key and the fixed content type.
        metadata.put("a", "b");
        metadata.put("c", "d");
    }

    public static class PermissionsTableItem implements Serializable {
        /**
         * PermissionsTableItem has its own serial id because it is serialized as an element of the
         * permissions list.
         */
        private static final long serialVersionUID = -3571506457933357215L;

        private AccountProfile account;
        private GroupProfile group;
        private boolean inherited;
        private String shareAccess;

        public PermissionsTableItem() {
        }

        public PermissionsTableItem(AccountProfile account, GroupProfile group, boolean inherited, String shareAccess) {
            this.account = account;
            this.group = group;
            this.inherited = inherited;
            this.shareAccess = shareAccess;
        }

        public AccountProfile getAccount() {
            return account;
        }

        public GroupProfile getGroup() {
            return group;
        }

        public String getShareAccess() {
            return shareAccess;
        }

        public boolean isInherited() {
            return inherited;
        }

        public void setAccount(AccountProfile account) {
            this.account = account;
        }

        public void setGroup(GroupProfile group) {
            this.group = group;
        }

        public void setInherited(boolean inherited) {
            this.inherited = inherited;
        }

        public void setShareAccess(String shareAccess) {
            this.shareAccess = shareAccess;
        }

        @Override
        public String toString() {
            return "PermissionsTableItem{" +
                    "account=" + account +
                    ", group=" + group +
                    ", inherited=" + inherited +
                    ", shareAccess='" + shareAccess + '\'' +
                    '}';
        }
    }

    private AccountProfile ownerProfile;
    /**
     * Starts as an empty HashMap, but setMetadata stores whatever it is given, null included.
     */
    private Map<String, String> metadata = new HashMap<>();
    /**
     * Starts empty and can be changed in place through getPermissions, while setPermissions
     * replaces the reference outright.
     */
    private List<PermissionsTableItem> permissions = new ArrayList<>();

    public Map<String, String> getMetadata() {
        return metadata;
    }

    public AccountProfile getOwnerProfile() {
        return ownerProfile;
    }

    public List<PermissionsTableItem> getPermissions() {
        return permissions;
    }

    public void setMetadata(Map<String, String> metadata) {
        this.metadata = metadata;
    }

    public void setOwnerProfile(AccountProfile ownerProfile) {
        this.ownerProfile = ownerProfile;
    }

    public void setPermissions(List<PermissionsTableItem> permissions) {
        this.permissions = permissions;
    }

    @Override
    public String toString() {
        // Leaves out ownerProfile and every field inherited from FileResult, FileInfo and FileId.
        return "Details{" +
                "metadata=" + metadata +
                ", permissions=" + permissions +
                '}';
    }
}
