/*
 * Wraps an API token with an absolute expiry time computed once at construction. Getters and
 * setters pass through to the token, while the expiry checks compare that stored time with the
 * current clock.
 */
package com.fenlerel.connect.client.connect;

import com.fenlerel.connect.common.beans.ApiToken;
import com.fenlerel.connect.common.beans.UserProfile;

public class ApiTokenAndExpiration {
    public static final int DEFAULT_ABOUT_TO_EXPIRE_TIME = 10 * 60 * 1000;

    private long expirationTime;
    private ApiToken apiToken;

    /**
     * Leaves the token null and the expiry at 0, so isExpired is true and the token pass-throughs
     * throw NullPointerException.
     */
    public ApiTokenAndExpiration() {
    }

    public ApiTokenAndExpiration(ApiToken apiToken) {
        this.apiToken = apiToken;
        // For example, expiresInMs of 3,600,000 at time T gives T + 3,600,000, and later calls to
        // setExpiresInMs do not move this value.
        this.expirationTime = apiToken.getExpiresInMs() + System.currentTimeMillis();
    }

    public long computeAboutToExpireDelta() {
        // Gives the milliseconds until the ten-minute window begins. For a one-hour token at
        // creation this is 3,000,000, and it turns negative exactly when isAboutToExpire becomes
        // true.
        return expirationTime - DEFAULT_ABOUT_TO_EXPIRE_TIME - System.currentTimeMillis();
    }

    public ApiToken getApiToken() {
        return apiToken;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    public long getExpiresInMs() {
        return apiToken.getExpiresInMs();
    }

    public UserProfile getProfile() {
        return apiToken.getProfile();
    }

    public String getToken() {
        return apiToken.getToken();
    }

    public boolean isAboutToExpire() {
        return  (expirationTime - System.currentTimeMillis()) < DEFAULT_ABOUT_TO_EXPIRE_TIME;
    }

    public boolean isExpired() {
        return (expirationTime < System.currentTimeMillis());
    }

    public boolean isVerified() {
        return apiToken.isVerified();
    }

    public void setExpiresInMs(long expiresInMs) {
        apiToken.setExpiresInMs(expiresInMs);
    }

    public void setProfile(UserProfile profile) {
        apiToken.setProfile(profile);
    }

    public void setToken(String token) {
        apiToken.setToken(token);
    }

    public void setVerified(boolean verified) {
        apiToken.setVerified(verified);
    }
}
