/*
 * Wraps storing a token as a suspending function that takes a CoroutineScope, which it never uses.
 * A token is handed to updateTokenAndExpiration for the account found by findAccountByNameAndId. A
 * null token instead makes signOutMatching get the email and account id from the current user's
 * token. Either way the given token is returned unchanged.
 */
package app.accounts

import app.connect.user.ConnectUserManager
import com.fenlerel.connect.client.connect.ApiTokenAndExpiration
import com.fenlerel.connect.common.beans.ApiToken
import com.fenlerel.connect.client.utils.ConnectLog
import kotlinx.coroutines.CoroutineScope

/**
 * Stores [token] for the current account. Without a token, the current user's
 * details are passed to [signOutMatching] instead.
 */
class SetTokenCoroutine(
    private val token: ApiTokenAndExpiration?,
    private val shouldLocallyGrantPermissions: Boolean,
    private val u: ConnectUserManager
) : suspend (CoroutineScope) -> ApiTokenAndExpiration? {

    override suspend fun invoke(scope: CoroutineScope): ApiTokenAndExpiration? {
        ConnectLog.log(javaClass.simpleName)

        val am = getAccountManagerInstance()
        val currentAccount = findAccountByNameAndId(am)

        if (token != null) {
            updateTokenAndExpiration(am, currentAccount, token, shouldLocallyGrantPermissions)
        } else {
            val currentUserOutputBin = u.currentUser
            var subject: ApiToken? = null
            val expiration = currentUserOutputBin?.tokenAndExpiration
            // Subject stays null when there is no current user or it has no token, and both values
            // passed below are then null.
            if (currentUserOutputBin != null && expiration != null) {
                subject = expiration.apiToken
            }

            signOutMatching(am, currentAccount, subject?.getEmailFromToken(), subject?.accountId, shouldLocallyGrantPermissions)
        }

        return token
    }
}
