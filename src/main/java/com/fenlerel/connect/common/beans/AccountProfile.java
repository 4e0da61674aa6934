/*
 * Describes an account's public profile. Equality and hashing depend only on id. A shared static
 * "unknown" profile stands in for null through normalize, and maxUpdated finds the newest update
 * time in a list. The class is Serializable with a fixed serialVersionUID, so changes to its
 * fields affect stored or transmitted forms.
 */
package com.fenlerel.connect.common.beans;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class AccountProfile implements Serializable {
    public static final String UNKNOWN_ID = "unknown";
    private static final long serialVersionUID = 6179731374752409735L;

    /**
     * Built once in the static block with name "Unknown" and id UNKNOWN_ID; every caller of
     * normalize shares this one mutable instance.
     */
    public static final AccountProfile unknown;

    static {
        unknown = new AccountProfile();
        unknown.setName("Unknown");
        unknown.setId(UNKNOWN_ID);
    }

    /**
     * Computes maximum updated from given collection
     */
    static public Date maxUpdated(List<AccountProfile> items) {
        // Starting at epoch 0 means an empty list, or one where every updated is null, returns
        // Date(0) rather than null.
        Date max = new Date(0);
        for (AccountProfile item : items) {
            // Strict after() keeps the first of several equal dates.
            if (item.getUpdated() != null && item.getUpdated().after(max)) {
                max = item.getUpdated();
            }
        }
        return max;
    }

    /**
     * Never return NULL, the result never is a NULL
     *
     * @param profile The profile to normalize
     * @return Never is NULL
     */
    static public AccountProfile normalize(AccountProfile profile) {
        return profile != null ? profile : unknown;
    }

    private boolean hasFilemanWithChats;
    private boolean hasOfficeWithChats;
    private String id;
    private String email;
    private String phone;
    private String name;
    private String photoUrl;
    private String contactNativeId;
    private Date updated;
    private boolean sameSubscription;
    private String nativeId;

    public AccountProfile() {
    }

    public AccountProfile(String dummy) {
        id = dummy;
        email = dummy + "@email.com";
        phone = "+359----------";
        name = dummy + "Name";
        sameSubscription = false;
        contactNativeId = "2";
        nativeId = "2";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AccountProfile that = (AccountProfile) o;

        // Compares only id. With a null id this throws NullPointerException, so id must be set
        // before profiles are compared or put in hash collections.
        return id.equals(that.id);

    }

    public String getContactNativeId() {
        return contactNativeId;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNativeId() {
        return nativeId;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public Date getUpdated() {
        return updated;
    }

    @Override
    public int hashCode() {
        // Consistent with equals by hashing id alone; it also requires a non-null id.
        return id.hashCode();
    }

    public boolean isHasFilemanWithChats() {
        return hasFilemanWithChats;
    }

    public boolean isHasOfficeWithChats() {
        return hasOfficeWithChats;
    }

    public boolean isSameSubscription() {
        return sameSubscription;
    }

    public void setContactNativeId(String contactNativeId) {
        this.contactNativeId = contactNativeId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setHasFilemanWithChats(boolean hasFilemanWithChats) {
        this.hasFilemanWithChats = hasFilemanWithChats;
    }

    public void setHasOfficeWithChats(boolean hasOfficeWithChats) {
        this.hasOfficeWithChats = hasOfficeWithChats;
    }

    /**
     * Returns this, so the call can be chained, as in new AccountProfile().setId(x).
     */
    public AccountProfile setId(String id) {
        this.id = id;
        return this;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNativeId(String nativeId) {
        this.nativeId = nativeId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setSameSubscription(boolean sameSubscription) {
        this.sameSubscription = sameSubscription;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    @Override
    public String toString() {
        // The id itself is not printed: isResolved shows only whether id is non-null, and isNative
        // shows only whether contactNativeId is non-null.
        return "AccountProfile{" +
                "isResolved='" + (id != null) + '\'' +
                ", email='" + email + '\'' +
                ", phone='" + phone + '\'' +
                ", name='" + name + '\'' +
                ", isNative='" + (contactNativeId != null) + '\'' +
                '}';
    }
}
