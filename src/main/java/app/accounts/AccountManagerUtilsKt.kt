/*
 * Keeps the platform account store and the app's settings in step for a single account type, and
 * uses the stored tokens to sign the connect user in. Each token sits in the account's user data
 * under a key that is a fixed prefix plus the package name. A JSON list of those keys is stored
 * alongside, together with the account id. Writes copy the account id, authenticator package and
 * serialized token into AppSettings.GLOBAL, and clearAccountPrefs wipes those three values.
 * autoSignIn compares the system account, the connect user and the stored id, then reconciles them
 * through the update, sign-out and refresh paths, and every branch ends by running or posting the
 * callback.
 */
@file:JvmName("AccountManagerUtilsKt")

package app.accounts

import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.OnAccountsUpdateListener
import android.os.Build
import android.os.Bundle
import android.os.Handler
import app.common.BooleanHolder
import api.client.ApiResponse
import app.connect.user.ConnectUserManager
import com.fenlerel.android.BaseApplication
import com.fenlerel.connect.client.connect.ApiTokenAndExpiration
import com.fenlerel.connect.client.utils.ConnectLog
import com.fenlerel.connect.common.beans.ApiToken
import com.fenlerel.connect.common.beans.UserProfile
import com.fenlerel.connect.common.io.ApiException
import com.fenlerel.connect.common.io.CommandServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import resources.StringIds
import settings.AppSettings
import threads.MainThreadProvider
import debug.ThreadUtils

/**
 * The package name is appended to this prefix to form the token key, and the same key is used in
 * the account's user data and in AppSettings.
 */
private const val TOKEN_KEY_PREFIX = "com.fenlerel.connect.client.auth."
/**
 * User-data key whose value is a JSON array of every token key stored on the account.
 */
private const val USER_DATA_TOKEN_KEYS = "com.fenlerel.connect.client.auth.TOKEN_KEYS"
/**
 * The same key holds the account id in the account's user data and in AppSettings.
 */
private const val ACCOUNT_ID_KEY = "com.fenlerel.connect.client.auth.ACCOUNT_ID"
private const val AUTHENTICATOR_PACKAGE_NAME_KEY = "com.fenlerel.connect.client.auth.AUTHENTICATOR_PACKAGE_NAME"
/**
 * Upper bound for the nesting counter used by the sign-in launchers.
 */
private const val MAX_COUNTER_INT = 1844674407370955L
/**
 * Timeout per nesting level; the launchers multiply it by the counter.
 */
private const val RETRY_TIMEOUT_MS = 5000L

fun ApiToken.getEmailFromToken(): String = profile.getProfileEmailOrLabel()

/**
 * The email is used only when hasEmail is true and it is non-empty; otherwise the localized
 * account label is returned.
 */
fun UserProfile.getProfileEmailOrLabel(): String =
        (if (hasEmail) email else null).takeUnless { it.isNullOrEmpty() } ?: getAccountLabel()

fun getAccountLabel(): String = BaseApplication.getStringRes(StringIds.fenlerelAccountLabel)

fun getAccountType(): String = BaseApplication.getStringRes(StringIds.fenlerelAccountType)

fun getAccounts(accountManager: AccountManager): Array<Account> = accountManager.getAccountsByType2(getAccountType())

/**
 * Picks the first registered authenticator whose type equals this app's account type, or null when
 * none is registered.
 */
fun AccountManager.getAuthenticatorDescription() =
        authenticatorTypesAlsoAssertThread().firstOrNull { it.type == getAccountType() }

/**
 * Returns null when no data is stored under key or when it fails to parse; by default the key is
 * this package's token key.
 */
fun AccountManager.getTokenAndExpiration(account: Account, key: String = getTokenKeyPrefix()): ApiTokenAndExpiration? {
    val data = getUserDataForKey(account, key)

    return data?.let { it.parseTokenAndExpiration() }
}

/**
 * Reads the serialized token that storeAccountInfo copied into settings.
 */
private fun AppSettings.readStoredToken(): String? = getString(getTokenKeyPrefix())

fun getTokenKeyPrefix() = TOKEN_KEY_PREFIX + BaseApplication.getInstance().packageName

/**
 * Returns null when no list is stored or when the JSON is unreadable; the set is mutable so
 * callers can add or remove keys before writing it back.
 */
fun AccountManager.getTokenKeys(account: Account): MutableSet<String>? {
    return getTokenKeysData(account)?.let { it.parseTokenKeys() }
}

private fun AccountManager.getTokenKeysData(account: Account): String? =
        getUserDataAlsoAssertThread(account, USER_DATA_TOKEN_KEYS)

private fun AccountManager.getUserDataForKey(account: Account, key: String): String? =
        getUserDataAlsoAssertThread(account, key)

/**
 * Each wrapper of this kind passes whether it ran on the main thread to ThreadUtils.reportIf after
 * making the AccountManager call.
 */
private fun AccountManager.getUserDataAlsoAssertThread(account: Account, key: String): String? =
        getUserData(account, key).also { ThreadUtils.reportIf(MainThreadProvider.onMainThread()) }

/**
 * With no stored package the result is false, so a fresh install never counts as a mismatch. With
 * a stored package and no registered authenticator, null differs from the stored name, so the
 * result is true.
 */
fun AccountManager.isAccountPackageMismatch(): Boolean {
    val expectedPkg = AppSettings.GLOBAL.getAuthenticatorPackageData() ?: return false
    val actualPkg = getAuthenticatorDescription()?.packageName
    return expectedPkg != actualPkg
}

// Runs the account manager work with a growing timeout; on failure the callback runs directly.
private fun launchSignIn(connectUserManager: ConnectUserManager, account: Account, callback: Runnable) =
        MainScope().launch {
            // Before API 23, or when busy or ignored, no account-manager work is attempted and the
            // callback runs at once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    || isBusy()
                    || isAccountManagerIgnored()) {
                callback.run()
            } else {
                // The counter is raised before the work starts, so a launch made while another is
                // in flight waits longer. For example, counter 0 becomes 1 for a 5000 ms timeout,
                // and a nested launch moves it from 1 to 2 for 10000 ms.
                val counter = (getCounter() + 1).coerceIn(1L, MAX_COUNTER_INT)
                setCounter(counter)

                try {
                    // The refresh runs as a child of the scope object, not of this coroutine, so
                    // the timeout below ends only the wait on it.
                    val async = async(scope) {
                        getAccountManagerInstance().refreshTokensForAccount(connectUserManager, account, callback)
                    }
                    withTimeout(counter * RETRY_TIMEOUT_MS) {
                        async.await()
                    }
                } catch (t: Throwable) {
                    // On timeout or any error the busy flag checked above is set before the
                    // callback runs.
                    setBusy(true)
                    callback.run()
                } finally {
                    // The counter is decremented whatever the outcome, after being clamped to at
                    // least 1 so it cannot go negative.
                    setCounter(getCounter().coerceIn(1L, MAX_COUNTER_INT) - 1)
                }
            }
        }

/**
 * Works like launchSignIn, but it resumes the token-key walk at index instead of starting from the
 * first key.
 */
private fun launchSignInWithKeys(connectUserManager: ConnectUserManager, account: Account, tokenKeys: List<String>,
                                 index: Int, callback: Runnable) =
        MainScope().launch {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    || isBusy()
                    || isAccountManagerIgnored()
            ) {
                callback.run()
            } else {
                val counter = (getCounter() + 1).coerceIn(1L, MAX_COUNTER_INT)
                setCounter(counter)

                try {
                    val async = async(scope) {
                        getAccountManagerInstance().refreshTokenAt(connectUserManager, account, tokenKeys, index, callback)
                    }
                    withTimeout(counter * RETRY_TIMEOUT_MS) {
                        async.await()
                    }
                } catch (t: Throwable) {
                    setBusy(true)
                    callback.run()
                } finally {
                    setCounter(getCounter().coerceIn(1L, MAX_COUNTER_INT) - 1)
                }
            }
        }


/**
 * removeAccountExplicitly deletes the account with no authenticator prompt.
 */
private fun AccountManager.removeAccount(account: Account): Boolean =
        removeAccountExplicitly(account).also { ThreadUtils.reportIf(MainThreadProvider.onMainThread()) }

private fun AccountManager.removeAccountsListener(listener: OnAccountsUpdateListener) {
    removeOnAccountsUpdatedListener(listener).also { ThreadUtils.reportIf(MainThreadProvider.onMainThread()) }
}

fun AccountManager.removeAccountsUpdateListener(listener: OnAccountsUpdateListener) {
    removeAccountsListener(listener)
}

/**
 * A null email or accountId matches any account. On a match the token is either cleared while the
 * account stays, or the account is removed. When nothing matches, only the settings copy is
 * cleared.
 */
fun signOutMatching(accountManager: AccountManager, account: Account?, email: String?,
        accountId: String?, updateInsteadOfRemove: Boolean) {
    if (account != null
            && (email == null || email == account.name)
            && (accountId == null || accountId == accountManager.getAccountId(account))
    ) {
        if (updateInsteadOfRemove) {
            // A null value routes through the removal branch of setTokenAndExpiration: the key is
            // dropped from the list and the settings copy is cleared.
            accountManager.setTokenAndExpiration(account, null)
        } else {
            accountManager.removeAccount(account)
            AppSettings.GLOBAL.clearAccountPrefs()
        }
    } else {
        AppSettings.GLOBAL.clearAccountPrefs()
    }
    // Reset on every path so that no stale token survives the sign-out.
    cachedToken = null
}

/**
 * Returns false without writing when the account has no readable key list or the key is not in it.
 */
fun AccountManager.removeTokenKey(account: Account, key: String): Boolean {
    var tokenKeys = getTokenKeys(account)

    if (tokenKeys != null && !tokenKeys.remove(key))
        return false

    if (tokenKeys == null)
        return false

    // An emptied set is written as null rather than "[]". For example, removing "k" from {"k"}
    // clears the list entry.
    tokenKeys = tokenKeys.takeUnless(Set<String>::isEmpty)
    setTokenKeys(account, tokenKeys)

    return true
}

/**
 * The account's name is the email. Its bundle holds the id, a key list with just this package's
 * key, and the token. If either serialization fails, nothing is written and false is returned.
 */
private fun addAccountWithToken(accountManager: AccountManager, account: Account?, email: String, accountId: String,
        tokenResponse: ApiTokenAndExpiration): Boolean {
    val tokenKey = getTokenKeyPrefix()
    val tokenKeys = setOf(tokenKey).serializeTokenKeys() ?: return false
    val tokenValue = tokenResponse.serializeTokenAndExpiration() ?: return false

    val accountType = getAccountType()
    val newAccount = Account(email, accountType)

    val accountValues = Bundle().apply {
        putString(ACCOUNT_ID_KEY, accountId)
        putString(USER_DATA_TOKEN_KEYS, tokenKeys)
        putString(tokenKey, tokenValue)
    }

    // addAccountExplicitly returns false when an equal account already exists, so an account with
    // the same name and type must be removed first.
    if (account != null && account == newAccount)
        accountManager.removeAccount(account)

    val admit = accountManager.addAccountExplicitlyAlsoAssertThread(newAccount, null, accountValues)

    if (!admit)
        return false

    // A differently named old account is removed only after the new one was added, so a failed add
    // leaves the old account in place.
    if (account != null && account != newAccount)
        accountManager.removeAccount(account)

    accountManager.storeAccountInfo(accountId, tokenValue)

    cachedToken = null

    ConnectLog.log("system account added")

    return true
}

/**
 * The token is stored under the prefix-plus-package key, the same key that readStoredToken reads
 * back.
 */
private fun AccountManager.storeAccountInfo(accountId: String, tokenValue: String): AppSettings {
    val appSettings = AppSettings.GLOBAL

    appSettings.setAccountIdData(accountId)
    appSettings.setAuthenticatorPackageData(getAuthenticatorDescription()?.packageName)
    appSettings.setTokenKeyPrefixData(tokenValue)

    return appSettings
}

/**
 * The token goes into account only when both the email and the id match it. Otherwise a new
 * account is added unless updateInsteadOfRemove is set. When no account is added, the token is
 * held in cachedToken and the settings copy is cleared.
 */
fun updateTokenAndExpiration(accountManager: AccountManager, account: Account?,
        value: ApiTokenAndExpiration, updateInsteadOfRemove: Boolean) {
    val token = value.apiToken
    val email = token.getEmailFromToken()
    val accountId = token.accountId

    if (account == null
            || email != account.name
            || accountId != accountManager.getAccountId(account)
    ) {
        if (updateInsteadOfRemove
                || !addAccountWithToken(accountManager, account, email, accountId, value)
        ) {
            cachedToken = value
            AppSettings.GLOBAL.clearAccountPrefs()
        }
    } else {
        accountManager.setTokenAndExpiration(account, value)
    }
}

private fun AppSettings.setAccountIdData(data: String?) {
    setString(ACCOUNT_ID_KEY, data)
}

private fun AppSettings.setAuthenticatorPackageData(data: String?) {
    setString(AUTHENTICATOR_PACKAGE_NAME_KEY, data)
}

/**
 * On success, the settings copy and the key list are updated before the token data is written.
 * When value is null or cannot be serialized, the key is removed and the settings are cleared.
 */
fun AccountManager.setTokenAndExpiration(account: Account, value: ApiTokenAndExpiration?,
        key: String = getTokenKeyPrefix()) {
    val tokenValue = value?.let { it.serializeTokenAndExpiration() }

    if (value != null && tokenValue != null) {
        val accountId = value.apiToken.accountId
        storeAccountInfo(accountId, tokenValue)
        addTokenKey(account, key)
    } else {
        removeTokenKey(account, key)
        AppSettings.GLOBAL.clearAccountPrefs()
    }

    // tokenValue is null in the removal case, so the token entry under key is overwritten with
    // null.
    setUserDataForKey(account, tokenValue, key)

    cachedToken = null
}

private fun AccountManager.addAccountExplicitlyAlsoAssertThread(account: Account, password: String?,
        userData: Bundle): Boolean =
        addAccountExplicitly(account, password, userData).also { ThreadUtils.reportIf(MainThreadProvider.onMainThread()) }

private fun AppSettings.setTokenKeyPrefixData(data: String?) {
    setString(getTokenKeyPrefix(), data)
}

private fun AccountManager.addAccountsUpdateListener(
    listener: OnAccountsUpdateListener,
    handler: Handler,
    updateImmediately: Boolean
) = addOnAccountsUpdatedListener(listener, handler, updateImmediately)
        .also { ThreadUtils.reportIf(MainThreadProvider.onMainThread()) }

private fun AccountManager.addAccountsUpdateListenerWithTypes(
    listener: OnAccountsUpdateListener,
    handler: Handler,
    updateImmediately: Boolean,
    types: Array<String>
) = addOnAccountsUpdatedListener(listener, handler, updateImmediately, types)
        .also { ThreadUtils.reportIf(MainThreadProvider.onMainThread()) }

/**
 * A null set, or a set whose serialization fails, writes null to the key-list entry.
 */
fun AccountManager.setTokenKeys(account: Account, tokenKeys: Set<String>?) {
    val data = tokenKeys?.let { it.serializeTokenKeys() }

    setTokenKeysData(account, data)
}

fun AccountManager.addAccountsListener(listener: OnAccountsUpdateListener) {
    // The type-filtered overload exists from API 26 onward; older releases receive updates for all
    // account types. With updateImmediately set to false, the listener is not called at
    // registration.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
        addAccountsUpdateListener(listener, BaseApplication.handler, false)
    else
        addAccountsUpdateListenerWithTypes(listener, BaseApplication.handler, false,
                arrayOf(getAccountType()))
}

private fun AccountManager.setTokenKeysData(account: Account, data: String?) {
    setUserDataAlsoAssertThread(account, USER_DATA_TOKEN_KEYS, data)
}

/**
 * Returns false without writing when the key is already listed. When the account has no readable
 * list, a new list containing just key is written.
 */
fun AccountManager.addTokenKey(account: Account, key: String): Boolean {
    val truncatedKeys = getTokenKeys(account)
    if (truncatedKeys != null && !truncatedKeys.add(key)) {
        return false
    }

    val allKeys = truncatedKeys ?: setOf(key)
    setTokenKeys(account, allKeys)

    return true
}

private fun AccountManager.setUserDataForKey(account: Account, data: String?, key: String) =
        setUserDataAlsoAssertThread(account, key, data)

/**
 * The branch order matters: each later branch assumes that the ones above it failed.
 * systemAccountId stands for the system account and connectAccountId for the signed-in connect
 * user; when both are present, systemAccount and connectToken are non-null.
 */
fun autoSignIn(accountManager: AccountManager, connectUserManager: ConnectUserManager, callback: Runnable) {
    val systemAccount = findAccountByNameAndId(accountManager)
    val systemAccountId = systemAccount?.let { accountManager.getAccountId(it) }
    val connectToken = connectUserManager.getCurrentUser()?.tokenAndExpiration
    val connectAccountId = connectToken?.getApiToken()?.accountId
    val appAccountId = AppSettings.GLOBAL.readStoredAccountId()

    // A saved token is reused only when there is no system account id and the authenticator
    // package differs from the stored one. The connect user's token is tried first, then the token
    // copied into settings.
    val tokenToUse: ApiTokenAndExpiration? = when {
        systemAccountId != null -> null
        !accountManager.isAccountPackageMismatch() -> null
        else -> connectToken ?: AppSettings.GLOBAL.readStoredToken()?.parseTokenAndExpiration()
    }

    when {
        // The account is rebuilt from the token; the posted step refreshes the user only when no
        // connect user was signed in.
        tokenToUse != null -> {
            updateTokenAndExpiration(accountManager, systemAccount, tokenToUse, false)

            BaseApplication.handler.post {
                applyTokenIfNew(connectAccountId, connectUserManager, tokenToUse, callback)
            }
        }
        // The stored id matches neither the system account nor the connect user, so that user is
        // reported as logged out before auto sign-in starts again.
        appAccountId != null
                && appAccountId != systemAccountId
                && appAccountId != connectAccountId -> {
            AppSettings.GLOBAL.clearAccountPrefs()

            CoroutineScope(Dispatchers.Main).launch {
                connectUserManager.fireLoggedOut(appAccountId, BooleanHolder(true))
                launchAutoSignIn(connectUserManager, callback)
            }
        }
        // no system account and no cached token for the signed-in connect user
        systemAccountId == null
                && connectAccountId != null
                && cachedToken == null -> {
            // reconnectWithCallback with a null account runs the callback after sign-out and does
            // not launch a token sign-in.
            connectUserManager.reconnectWithCallback(null, callback)
        }
        // A cached token exists, so the connect user's token is written into a system account
        // instead. connectToken is non-null here because connectAccountId was read from it.
        systemAccountId == null
                && connectAccountId != null -> {
            updateTokenAndExpiration(accountManager, systemAccount, connectToken!!, false)

            BaseApplication.handler.post(callback)
        }
        // Neither side has an account, so there is nothing to reconcile.
        systemAccountId == null -> {
            BaseApplication.handler.post(callback)
        }
        // There is a system account but no connect user. A readable token under this package's key
        // is applied directly; otherwise every listed key is tried in turn.
        connectAccountId == null -> {
            accountManager.getTokenAndExpiration(systemAccount!!)?.let { tokenResponse ->
                BaseApplication.handler.post {
                    connectUserManager.applyTokenAndRun(tokenResponse, callback)
                }
            } ?: accountManager.refreshTokensForAccount(connectUserManager, systemAccount, callback)
        }
        // The two sides name different users, so the connect user is signed out and then signed in
        // with the system account's tokens.
        systemAccountId != connectAccountId -> {
            connectUserManager.reconnectWithCallback(systemAccount, callback)
        }
        else -> {
            // Both ids match, so the system account takes the connect user's current token.
            accountManager.setTokenAndExpiration(systemAccount!!, connectToken)

            BaseApplication.handler.post(callback)
        }
    }
}

private fun AccountManager.setUserDataAlsoAssertThread(account: Account, key: String, value: String?) {
    setUserData(account, key, value).also { ThreadUtils.reportIf(MainThreadProvider.onMainThread()) }
}

/**
 * A non-null accountId means a connect user is already signed in, so the user is left as it is.
 */
private fun applyTokenIfNew(accountId: String?, connectUserManager: ConnectUserManager, value: ApiTokenAndExpiration,
        callback: Runnable) {
    if (accountId == null)
        connectUserManager.refreshUserFromToken(value)

    callback.run()
}

/**
 * With no readable key list, only the callback is posted; otherwise the walk starts at index 0.
 */
private fun AccountManager.refreshTokensForAccount(connectUserManager: ConnectUserManager,
        account: Account, callback: Runnable) {
    val tokenKeys = getTokenKeys(account)?.toList()

    if (tokenKeys == null) {
        BaseApplication.handler.post(callback)
    } else {
        refreshTokenAt(connectUserManager, account, tokenKeys, 0, callback)
    }
}

private fun ConnectUserManager.applyTokenAndRun(tokenResponse: ApiTokenAndExpiration, callback: Runnable) {
    refreshUserFromToken(tokenResponse)
    callback.run()
}

/**
 * Tries tokenKeys[index] and, on a missing token or a failed sign-in, moves on to index + 1. For
 * example, with keys [a, b] where both fail, the walk reaches index 2, which is out of range, and
 * posts the callback. The walk also stops when reporting is disabled.
 */
private fun AccountManager.refreshTokenAt(connectUserManager: ConnectUserManager,
        account: Account, tokenKeys: List<String>, index: Int, callback: Runnable) {
    if (index < 0 || tokenKeys.size <= index || !BaseApplication.getInstance().createComponentProvider().isReportingEnabled()) {
        BaseApplication.handler.post(callback)
        return
    }

    val value = getTokenAndExpiration(account, tokenKeys[index])
    val apiToken = value?.apiToken

    if (apiToken == null) {
        launchSignInWithKeys(connectUserManager, account, tokenKeys, index + 1, callback)
        return
    }

    // The sign-in result arrives in onTokenRefreshed, which either finishes the walk or continues
    // it.
    connectUserManager.signInByToken(apiToken.accountId, apiToken.token, { e, isSwitchUser ->
        connectUserManager.onTokenRefreshed(callback, account, tokenKeys, index, e, isSwitchUser)
    }, null)
}

/**
 * Any throwable from clearing the settings is swallowed.
 */
fun signOutQuietly() {
    try {
        AppSettings.GLOBAL.clearAccountPrefs()
    } catch (t: Throwable) {
    }
}

/**
 * On success the login is reported finished and the callback runs; on error the code is logged and
 * the next key is tried through the timed launcher.
 */
private fun ConnectUserManager.onTokenRefreshed(callback: Runnable, account: Account, tokenKeys: List<String>,
        index: Int, e: ApiException?, isSwitchUser: Boolean) {
    if (e == null) {
        notifyLoginFinished()
        callback.run()
    } else {
        ConnectLog.log(ApiResponse.errorCodeOf(e))
        launchSignInWithKeys(this, account, tokenKeys, index + 1, callback)
    }
}

/**
 * Clears all three values that storeAccountInfo writes.
 */
private fun AppSettings.clearAccountPrefs() {
    setAccountIdData(null)
    setAuthenticatorPackageData(null)
    setTokenKeyPrefixData(null)
}

/**
 * Signs out the connect user first; the sign-in with account happens afterwards in
 * onConnectCompleted.
 */
private fun ConnectUserManager.reconnectWithCallback(account: Account?, callback: Runnable) {
    signOutWithCallbacks(null, { e, isSwitchUser ->
        onConnectCompleted(account, callback, e, isSwitchUser)
    }, BooleanHolder(true))
}

/**
 * Any parse error becomes null, so callers treat an unreadable token the same as a missing one.
 */
fun String.parseTokenAndExpiration(): ApiTokenAndExpiration? {
    return try {
        CommandServer.MAPPER.readValue(this, ApiTokenAndExpiration::class.java)
    } catch (t: Throwable) {
        null
    }
}

/**
 * On success with an account, a timed sign-in from that account's token keys follows. Without an
 * account, or on error, the callback simply runs.
 */
private fun ConnectUserManager.onConnectCompleted(account: Account?, callback: Runnable, e: ApiException?,
        isSwitchUser: Boolean) {
    if (e == null) {
        onProfileChanged()
        notifyLoginFinished()

        if (account != null) {
            launchSignIn(this, account, callback)
        } else {
            callback.run()
        }

        return
    }

    ConnectLog.log(ApiResponse.errorCodeOf(e))
    callback.run()
}

/**
 * Parses a JSON string array, for example ["a","b"] gives {a, b}; any error returns null.
 */
fun String.parseTokenKeys(): MutableSet<String>? {
    return try {
        val set = Json.decodeFromString<MutableSet<String>>(this)

        set
    } catch (t: Throwable) {
        null
    }
}

fun ApiTokenAndExpiration.serializeTokenAndExpiration(): String? {
    return try {
        CommandServer.MAPPER.writeValueAsString(this)
    } catch (t: Throwable) {
        null
    }
}

/**
 * The inverse of parseTokenKeys: a set of strings becomes a JSON array, or null on failure.
 */
fun Set<String>.serializeTokenKeys(): String? {
    return try {
        Json.encodeToString(this)
    } catch (t: Throwable) {
        null
    }
}

/**
 * Null or empty filters accept any account. The first accepted account is kept, and every other
 * account of this type is removed, including later accounts that also match.
 */
fun findAccountByNameAndId(accountManager: AccountManager, email: String? = null, accountId: String? = null): Account? {
    val accounts = getAccounts(accountManager)
    var account: Account? = null

    accounts.forEach {
        if (account == null
                && (email == null || email.isEmpty() || email == it.name)
                && (accountId == null || accountId.isEmpty() || accountId == accountManager.getAccountId(it))
        ) {
            account = it
        } else {
            accountManager.removeAccount(it)
        }
    }

    when {
        // In each of these branches a null kept account makes the function return null.
        email == null -> if (accountId == "") account?.let(accountManager::removeAccount) ?: return null
        email.isEmpty() -> account?.let(accountManager::removeAccount) ?: return null
        accountId != null && accountId.isEmpty() -> account?.let(accountManager::removeAccount) ?: return null
    }

    return account
}

/**
 * Reads the id that addAccountWithToken stored in the account's user data.
 */
fun AccountManager.getAccountId(account: Account): String? = getUserDataAlsoAssertThread(account, ACCOUNT_ID_KEY)

private fun AppSettings.readStoredAccountId(): String? = getString(ACCOUNT_ID_KEY)

/**
 * AccountManager.get is bound to the application context, not to an activity.
 */
fun getAccountManagerInstance(): AccountManager =
        AccountManager.get(BaseApplication.getInstance()).also { ThreadUtils.reportIf(MainThreadProvider.onMainThread()) }

private fun AccountManager.getAccountsByType2(accountType: String): Array<Account> =
        getAccountsByType(accountType).also { ThreadUtils.reportIf(MainThreadProvider.onMainThread()) }

private fun AccountManager.authenticatorTypesAlsoAssertThread() =
        authenticatorTypes.also { ThreadUtils.reportIf(MainThreadProvider.onMainThread()) }

private fun AppSettings.getAuthenticatorPackageData() = getString(AUTHENTICATOR_PACKAGE_NAME_KEY)

/**
 * Returns the serialized token copied into settings, or null when none is stored or the read
 * throws.
 */
fun getStoredTokenOrNull(): String? {
    return try {
        AppSettings.GLOBAL.readStoredToken()
    } catch (t: Throwable) {
        null
    }
}
