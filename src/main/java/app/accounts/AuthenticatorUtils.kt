/*
 * Sends sign-in and API token reads and writes through the account manager, or through the token
 * cache when the account manager cannot be used. Each launch function runs on the main scope and
 * raises the in-flight counter. It hands the account manager work to the single-thread dispatcher
 * and waits with a timeout that scales with the counter. Any failure or timeout sets the busy
 * flag, so every later call takes the fallback path at once.
 */
package app.accounts

import android.os.Build
import com.fenlerel.android.BaseApplication
import com.fenlerel.connect.client.connect.ApiTokenAndExpiration
import com.fenlerel.connect.common.beans.UserProfile
import app.connect.user.ConnectUserManager
import app.connect.user.FcmSettings
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.*
import res.AuthResources
import com.fenlerel.connect.client.utils.ConnectLog

// Set once an account manager call failed or timed out; from then on the account manager is bypassed.
@Volatile
private var busy = false

internal fun isBusy() = busy

fun setBusy(value: Boolean) {
    busy = value
}

// All account manager work runs one call after another on a single thread.
internal val scope by lazy { (Executors.newSingleThreadExecutor()).asCoroutineDispatcher() + SupervisorJob() }

// Any failure while reading the settings counts as ignored.
fun isAccountManagerIgnored() = try {
    // The account manager counts as ignored when the remote flag is set or the resource switch is
    // false.
    FcmSettings.getFlag("is-account-authenticator-ignored") || !BaseApplication.getInstance().resources.getBoolean(AuthResources.accountAuthenticatorEnabled)
} catch (e: Throwable) {
    true
}

// Number of account manager calls in flight; the timeout grows with it since the calls queue on one thread.
private var counter = 0L

/**
 * The counter is only read and written in main-scope coroutines, before and after they suspend,
 * which is why it has no synchronization.
 */
internal fun getCounter()= counter
internal fun setCounter(value: Long) { counter = value }

/**
 * This is backed by TokenCache, so each read or write also loads the stored token on first use and
 * may trigger a quiet sign-out.
 */
var cachedToken: ApiTokenAndExpiration? by TokenCache()

/**
 * Clearing the list after posting keeps its runnables from being posted again if the same list
 * comes back.
 */
internal fun postToMainAndClear(list: MutableList<Runnable>) {
    list.forEach { BaseApplication.handler.post(it) }
    list.clear()
}

fun launchAutoSignIn(connect: ConnectUserManager, callback: Runnable) = MainScope().launch {
    // Below Android M, or once the account manager is busy or ignored, sign-in is skipped and the
    // callback runs at once.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || isBusy() || isAccountManagerIgnored()) { callback.run() ; return@launch }
    // Clamping keeps count times 5000 from overflowing. For example, with one call already in
    // flight, count is 2 and the timeout is 10000 ms.
    val count = (getCounter() + 1).coerceIn(1L, Long.MAX_VALUE / 5000)
    setCounter(count)
    val called = AtomicBoolean(false)
    // The sign-in work and the timeout path can both reach the callback; the flag lets it run only
    // once.
    val once = Runnable { if (called.compareAndSet(false, true)) callback.run() }
    try {
        try {
            // The scope carries its own SupervisorJob, so this work is not a child of the launch.
            // It keeps running on the single thread after a timeout.
            val deferred = async(scope) { ConnectLog.log("account manager") ; autoSignIn(getAccountManagerInstance(), connect, once) }
            withTimeout(count * 5000L) { deferred.await() }
        } catch (e: Throwable) {
            setBusy(true)
            once.run()
        }
    } finally {
        // Clamping before subtracting keeps the counter at zero or above.
        setCounter(getCounter().coerceIn(1L, Long.MAX_VALUE / 5000) - 1)
    }
}

fun launchSetToken(connect: ConnectUserManager, apiTokenAndExpiration: ApiTokenAndExpiration?, forceSave: Boolean, callback: (ApiTokenAndExpiration?) -> Unit) = MainScope().launch {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || isBusy() || isAccountManagerIgnored()) { cachedToken = apiTokenAndExpiration ; callback.invoke(apiTokenAndExpiration) ; return@launch }
    val count = (getCounter() + 1).coerceIn(1L, Long.MAX_VALUE / 5000)
    setCounter(count)
    val result: ApiTokenAndExpiration? = try {
        try {
            val deferred = async(scope, block = SetTokenCoroutine(apiTokenAndExpiration, forceSave, connect))
            withTimeout(count * 5000L, SetTokenResultCoroutine(deferred))
        } catch (e: Throwable) {
            // On failure the caller gets back the token it passed in, which is also kept in the
            // cache.
            setBusy(true)
            cachedToken = apiTokenAndExpiration
            apiTokenAndExpiration
        }
    } finally {
        setCounter(getCounter().coerceIn(1L, Long.MAX_VALUE / 5000) - 1)
    }
    callback.invoke(result)
}

fun launchUpdateToken(connect: ConnectUserManager, profile: UserProfile?, callback: (ApiTokenAndExpiration?) -> Unit) = MainScope().launch {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || isBusy() || isAccountManagerIgnored()) {
        val at = cachedToken
        // Changing the cached token's profile and assigning the token back runs the cache setter,
        // which may save the change.
        at?.apiToken?.profile = profile
        cachedToken = at
        callback.invoke(at)
        return@launch
    }
    val count = (getCounter() + 1).coerceIn(1L, Long.MAX_VALUE / 5000)
    setCounter(count)
    val result: ApiTokenAndExpiration? = try {
        try {
            val deferred = async(scope, block = UpdateTokenCoroutine(profile, connect))
            withTimeout(count * 5000L, UpdateTokenResultCoroutine(deferred))
        } catch (e: Throwable) {
            setBusy(true)
            val at = cachedToken
            at?.apiToken?.profile = profile
            cachedToken = at
            at
        }
    } finally {
        setCounter(getCounter().coerceIn(1L, Long.MAX_VALUE / 5000) - 1)
    }
    callback.invoke(result)
}

fun launchGetToken(callback: (ApiTokenAndExpiration?) -> Unit) = MainScope().launch {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || isBusy() || isAccountManagerIgnored()) { callback.invoke(cachedToken) ; return@launch }
    val count = (getCounter() + 1).coerceIn(1L, Long.MAX_VALUE / 5000)
    setCounter(count)
    val result = try {
        try {
            val deferred = async(scope) {
                run {
                    ConnectLog.log("account manager")
                    getAccountManagerInstance().let { am ->
                        findAccountByNameAndId(am).let { ac ->
                            cachedToken.let { at ->
                                at ?: ac?.let { am.getTokenAndExpiration(it) }
                            }
                        }
                    }
                }
            }
            withTimeout(count * 5000L) { deferred.await() }
        } catch (e: Throwable) {
            setBusy(true)
            cachedToken
        }
    } finally {
        setCounter(getCounter().coerceIn(1L, Long.MAX_VALUE / 5000) - 1)
    }
    callback.invoke(result)
}
