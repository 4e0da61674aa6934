/*
 * Holds the result of an authentication: a device token, the account id, an expiry in
 * milliseconds, flags for verified and newly registered users, the user profile and a list of
 * account data items. The String-argument constructor fills every field except platformsInfo,
 * which stays null until setPlatformsInfo is called.
 */
package com.fenlerel.connect.common.beans;

import com.fenlerel.connect.common.io.Description;
import com.fenlerel.connect.common.io.Example;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@Example("")
public class ApiToken {

    @Description("Returns platform to last-login-date")
    private PlatformsInfo platformsInfo;

    @Description("Array of account data items")
    private List<AccountData> accountData = new ArrayList<>();

    @Description("Device token")
    private String token;

    @Description("Account ID/ Email")
    private String accountId;

    @Description("Token will expire after expiresInMs milliseconds")
    private long expiresInMs;

    @Description("User profile data")
    private UserProfile profile;

    @Description("Account verified flag")
    private boolean verified;

    @Description("User is just registered flag")
    private boolean isUserNew;

    public ApiToken() {
    }

    public ApiToken(String dummy) {
        // A fresh random UUID string on each construction, so two such tokens never match.
        token = UUID.randomUUID().toString();
        accountId = dummy;
        // An expiry of 0 milliseconds.
        expiresInMs = 0;
        profile = new UserProfile(dummy);
        verified = true;
        isUserNew = false;

        // Replaces the empty list created by the field initializer.
        accountData = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Produces items "key0" to "key2" with values "value of key0" to "value of key2", each
            // stamped with the current time.
            accountData.add(new AccountData("key" + i));
        }
    }

    public List<AccountData> getAccountData() {
        return accountData;
    }

    public String getAccountId() {
        return accountId;
    }

    public long getExpiresInMs() {
        return expiresInMs;
    }

    public PlatformsInfo getPlatformsInfo() {
        return platformsInfo;
    }

    public UserProfile getProfile() {
        return profile;
    }

    public String getToken() {
        return token;
    }

    /**
     * Getter and setter for isUserNew are named isUserNew and setUserNew, not after the field.
     */
    public boolean isUserNew() {
        return isUserNew;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setAccountData(List<AccountData> accountData) {
        this.accountData = accountData;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setExpiresInMs(long expiresInMs) {
        this.expiresInMs = expiresInMs;
    }

    public void setPlatformsInfo(PlatformsInfo platformsInfo) {
        this.platformsInfo = platformsInfo;
    }

    public void setProfile(UserProfile profile) {
        this.profile = profile;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserNew(boolean userNew) {
        isUserNew = userNew;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }
}
