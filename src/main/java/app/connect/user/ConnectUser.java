/*
 * Represents an authenticated account session built on AuthResult, whose services registry and
 * token it uses throughout. Each remote operation asks services for the Profile or Storage
 * interface, calls one method on it and passes the result through services.wrap to get a typed
 * RemoteCall. Local reads such as getAccountId, currentProfile and isExpired go straight to the
 * held ApiToken without a network call. Storage batch operations sit in the inner BatchOps class,
 * which uses the enclosing user's services, and two static helpers give package code access to the
 * private wrapping and storage lookup.
 */
package app.connect.user;

import api.client.RemoteCall;

import com.fenlerel.connect.client.connect.ApiTokenAndExpiration;
import com.fenlerel.connect.client.utils.ConnectLog;
import com.fenlerel.connect.common.api.Profile;
import com.fenlerel.connect.common.api.Storage;
import com.fenlerel.connect.common.beans.AccountData;
import com.fenlerel.connect.common.beans.ApiToken;
import com.fenlerel.connect.common.beans.UserProfile;

import debug.ThreadUtils;

import java.util.List;

/** @noinspection deprecation*/
public class ConnectUser extends AuthResult implements UserAccount, account.info.AccountInfo {

    /**
     * Protected, so instances come only from subclasses or this package. The log call dereferences
     * tokenAndExpiration, so passing null throws NullPointerException here.
     */
    protected ConnectUser(String apiUrl, String appId, String serverUrl, ApiTokenAndExpiration tokenAndExpiration, String installId) {
        super(apiUrl, appId, serverUrl, tokenAndExpiration, installId);
        ConnectLog.log("ConnectUser init", apiUrl, appId, tokenAndExpiration, tokenAndExpiration.getApiToken(), installId);
    }

    public RemoteCall<ApiToken> verifyNumber(String number, String code) {
        return wrapCall(getProfileService().verifyNumberAfterSave(number, code));
    }

    public RemoteCall<ApiToken> saveEmail(String name) {
        return wrapCall(getProfileService().saveEmail(name));
    }

    public RemoteCall<ApiToken> savePhoneNumber(String number) {
        return wrapCall(getProfileService().savePhoneNumber(number));
    }

    /**
     * Looked up on every call rather than cached, so it always goes through the current services
     * instance held by the superclass.
     */
    private Profile getProfileService() {
        return services.get(Profile.class);
    }

    private Storage getStorageService() {
        return services.get(Storage.class);
    }

    /**
     * getAccountId, currentProfile and getUserName all read through the held token. A token
     * without a profile makes getUserName throw NullPointerException.
     */
    private ApiToken currentToken() {
        return getTokenAndExpiration().getApiToken();
    }

    /**
     * Non-static, so each BatchOps is bound to its enclosing ConnectUser and uses that user's
     * services. The Common variants call separate storage endpoints from the per-account ones.
     */
    public class BatchOps {
        public RemoteCall<List<AccountData>> batchLoad(List<String> keys) {
            return wrapCall(getStorageService().batchLoad(keys));
        }

        public RemoteCall<List<AccountData>> batchLoadCommon(List<String> keys) {
            return wrapCall(getStorageService().batchLoadCommon(keys));
        }

        /**
         * The action list is packed into one Storage.ActionsBatch, so all actions go out in a
         * single call.
         */
        public RemoteCall<Long> batchUpdate(List<Storage.Action> actions) {
            return wrapCall(getStorageService().batchUpdate(new Storage.ActionsBatch(actions)));
        }

        public RemoteCall<Long> batchUpdateCommon(List<Storage.Action> actions) {
            return wrapCall(getStorageService().batchUpdateCommon(new Storage.ActionsBatch(actions)));
        }
    }

    public RemoteCall<Void> changePassword(String oldPassword, String newPassword) {
        return wrapCall(getProfileService().changePassword(oldPassword, newPassword));
    }

    public String getAccountId() {
        return getTokenAndExpiration().getApiToken().getAccountId();
    }

    public String getUserName() {
        return currentProfile().getName();
    }

    /**
     * Builds email_name_verified_connectType. For example, email "a@x", name "Ann", verified true
     * and type T give "a@x_Ann_true_T".
     */
    public String describe() {
        UserProfile p = currentProfile();
        // When the assertion helper reports the profile as missing, the text "null" is returned
        // instead of throwing.
        if (ThreadUtils.assertTrue(p == null))
            return "null";

        ThreadUtils.ensure(p.getEmail() != null);
        // After the ensure check, a null email is still written as the text "null", so formatting
        // never fails on it.
        String s = p.getEmail() != null ? p.getEmail() : "null";
        return new StringBuilder(s).append('_').append(p.getName()).append('_').append(p.isVerified()).append('_').append(p.getConnectType()).toString();
    }

    /**
     * A new BatchOps is created on each call; it keeps no state of its own beyond the enclosing
     * user.
     */
    public BatchOps batch() {
        return new BatchOps();
    }

    public UserProfile currentProfile() {
        return currentToken().getProfile();
    }

    /**
     * Expiry comes from the locally held token and expiration, not from the server.
     */
    public boolean isExpired() {
        return getTokenAndExpiration().isExpired();
    }

    public RemoteCall<String> requestXChangeCode() {
        // Passes a fixed target identifier to issueXChangeCode; the code comes back as a String.
        return wrapCall(getProfileService().issueXChangeCode("com.fenlerel.web"));
    }

    public RemoteCall<UserProfile> loadProfile() {
        return wrapCall(getProfileService().loadUserProfile());
    }

    public RemoteCall<ApiToken> refreshToken() {
        return wrapCall(getProfileService().refreshApiAccess());
    }

    public RemoteCall<ApiToken> removeEmail(String email) {
        return wrapCall(getProfileService().deleteEmail(email));
    }

    public RemoteCall<ApiToken> removePhoneNumber(String number) {
        return wrapCall(getProfileService().deletePhoneNumber(number));
    }

    public RemoteCall<UserProfile> removeProfilePicture() {
        return wrapCall(getProfileService().removeProfilePicture());
    }

    public RemoteCall<Void> resendAliasValidation(String alias) {
        return wrapCall(getProfileService().resendValidationAfterSaveAlias(alias));
    }

    public RemoteCall<UserProfile> saveProfilePicture(String name, String content) {
        return wrapCall(getProfileService().saveProfilePicture(name, content));
    }

    public RemoteCall<Void> signOut() {
        return wrapCall(getProfileService().signOut());
    }

    public RemoteCall<UserProfile> updateName(String name) {
        return wrapCall(getProfileService().updateName(name));
    }

    /**
     * T is inferred from the service method's declared return type, for example ApiToken for
     * verifyNumberAfterSave, so the RemoteCall carries that type.
     */
    private <T> RemoteCall<T> wrapCall(T call) {
        return services.wrap(call);
    }

    /**
     * Returns a raw RemoteCall, so package callers get no compile-time check on the result type.
     */
    static RemoteCall wrapFor(ConnectUser user, Object call) {
        return user.wrapCall(call);
    }

    /**
     * Exposes the private Storage lookup to code in this package.
     */
    static Storage storageOf(ConnectUser user) {
        return user.getStorageService();
    }
}
