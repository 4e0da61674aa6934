/*
 * Holds a user's account profile: identity, contact details, picture URLs, aliases, free-form
 * metadata and flags for which identifiers exist. The @Description texts document fields for the
 * io layer. The empty constructor leaves most fields null or false, with isVerified true and empty
 * collections. The one-argument constructor fills most fields with fixed sample values and puts
 * the account name in email.
 */
package com.fenlerel.connect.common.beans;

import com.fenlerel.connect.common.io.Description;
import com.fenlerel.connect.common.io.Example;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Example("")
public class UserProfile {

    @Description("Is user verified via email")
    private boolean isVerified = true;

    @Description("Current logged in account alias")
    private String currentAlias;

    /**
     * Starts as an empty list, not null, but setAliases can replace it with anything, including
     * null.
     */
    @Description("All aliases of the user")
    private List<Alias> aliases = new ArrayList<Alias>();

    /**
     * Free-form string pairs, empty by default; getMetadata returns the live map, so callers can
     * edit it in place.
     */
    private Map<String, String> metadata = new HashMap<String, String>();

    @Description("User email")
    private String email;

    @Description("Facebook/Google/Custom ID.")
    private String identityId;

    @Description("User real name")
    private String name;

    @Description("Phone number")
    private String phoneNumber;

    @Description("Profile picture url (if google or facebook user)")
    private String profilePic;

    @Description("Cover picture url (if google or facebook user)")
    private String profileCoverPic;

    /**
     * Only the value 1 has meaning in this class, through isCustomProfile; the sample constructor
     * uses 3.
     */
    @Description("Connect type: Might be 1,2,3")
    private long connectType;

    @Description("If user has phone number")
    private boolean hasPhoneNumber;

    @Description("If user has email address")
    private boolean hasEmail;


    @Description("If user has custom identity")
    private boolean hasCustomIdentity;

    public UserProfile() {
    }

    /**
     * Leaves aliases, metadata, currentAlias and hasCustomIdentity at their defaults. All other
     * fields get fixed values, so no real user data is involved apart from accountName.
     */
    public UserProfile(String accountName) {
        this.email = accountName;
        this.identityId = "11194724973**********";
        this.name = "User Name";
        this.phoneNumber = "+1-541-754-3010";
        this.profilePic = "https://lh6.googleusercontent.com/-XaaaAAAaaaAA/AAAAAAAAAAI/AAAAAAAABbM/aaaBbbAa-HT/photo.jpg?sz=512";
        this.profileCoverPic = "https://lh3.googleusercontent.com/abcdefghijYur1B1kCYDTquDDaIh_qT2mIaA-9-Ab-W4W-5yupNNzv3qRDcggxabcdefghij=s630-fcrop64=1,00000000ffffffff";
        this.isVerified = false;
        this.connectType = 3;
        this.hasPhoneNumber = true;
        this.hasEmail = true;
    }

    public List<Alias> getAliases() {
        return aliases;
    }

    public long getConnectType() {
        return connectType;
    }

    public String getCurrentAlias() {
        return currentAlias;
    }

    public String getEmail() {
        return email;
    }

    public boolean getHasEmail() {
        return hasEmail;
    }

    public boolean getHasPhoneNumber() {
        return hasPhoneNumber;
    }

    public String getIdentityId() {
        return identityId;
    }

    public Map<String, String> getMetadata() {
        return metadata;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getProfileCoverPic() {
        return profileCoverPic;
    }

    public String getProfilePic() {
        return profilePic;
    }

    /**
     * True only when connectType is exactly 1. The sample profile, with connectType 3, returns
     * false.
     */
    public boolean isCustomProfile() {
        return connectType == 1;
    }

    /**
     * Uses the is-prefix on a field already named has..., which yields the bean property
     * "hasCustomIdentity".
     */
    public boolean isHasCustomIdentity() {
        return hasCustomIdentity;
    }

    public boolean isVerified() {
        return isVerified;
    }

    public void setAliases(List<Alias> aliases) {
        this.aliases = aliases;
    }

    public void setConnectType(long connectType) {
        this.connectType = connectType;
    }

    public void setCurrentAlias(String currentAlias) {
        this.currentAlias = currentAlias;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setHasCustomIdentity(boolean hasCustomIdentity) {
        this.hasCustomIdentity = hasCustomIdentity;
    }

    public void setHasEmail(boolean hasEmail) {
        this.hasEmail = hasEmail;
    }

    public void setHasPhoneNumber(boolean hasPhoneNumber) {
        this.hasPhoneNumber = hasPhoneNumber;
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    public void setMetadata(Map<String, String> metadata) {
        this.metadata = metadata;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setProfileCoverPic(String profileCoverPic) {
        this.profileCoverPic = profileCoverPic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public void setVerified(boolean isVerified) {
        this.isVerified = isVerified;
    }
}
