/*
 * Keeps the API token behind a property delegate, loads it from preferences on first use and saves
 * writes. It signs out quietly the first time it sees the busy flag turn on.
 */
package app.accounts

import com.fenlerel.connect.client.connect.ApiTokenAndExpiration
import app.connect.user.ConnectUserManager
import kotlin.reflect.KProperty

internal class TokenCache {
    private var token: ApiTokenAndExpiration? = null

    /**
     * This runs once, under the cache's own lock, on the first get or set.
     */
    private val refresher = lazy(this) {
        token = ConnectUserManager.loadTokenFromPrefs()
    }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): ApiTokenAndExpiration? = synchronized(this) {
        val ignored = isBusy()
        // the account manager has just been given up on: fall back to the stored token and sign out quietly
        val shouldSignOut = lastIgnored < ignored
        lastIgnored = ignored
        refresher.value
        token.let { rv ->
            if (rv == null && shouldSignOut) {
                getStoredTokenOrNull().let { jo ->
                    jo?.parseTokenAndExpiration()?.also { token = it }
                }
            } else rv
        } .also {
            if (shouldSignOut) {
                signOutQuietly()
            }
        }
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: ApiTokenAndExpiration?) {
        synchronized(this) {
            val ignored = isBusy()
            val shouldSignOut = lastIgnored < ignored
            lastIgnored = ignored
            refresher.value
            token = value
            // While the account manager is busy, a non-null token stays in memory only.
            if (value == null || ignored.not()) {
                ConnectUserManager.saveToken(value)
            }
            if (shouldSignOut) {
                signOutQuietly()
            }
        }
    }

    /**
     * Busy state seen on the previous access.
     */
    private var lastIgnored = false
}
