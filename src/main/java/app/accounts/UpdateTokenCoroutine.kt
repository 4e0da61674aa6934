/*
 * Sets profile on a token and writes it back through updateTokenAndExpiration, always with the
 * permission flag true. The token is taken from cachedToken first, then from the account manager
 * for the current account. With no token, the current user's email and account id go to
 * signOutMatching instead. The token, now carrying the profile, or null is returned.
 */
package app.accounts

import app.connect.user.ConnectUserManager
import com.fenlerel.connect.client.connect.ApiTokenAndExpiration
import com.fenlerel.connect.common.beans.ApiToken
import com.fenlerel.connect.common.beans.UserProfile
import com.fenlerel.connect.client.utils.ConnectLog
import kotlinx.coroutines.CoroutineScope

/**
 * Puts [profile] into the cached or stored token and writes it back to the
 * current account. Without a token, the current user's details are passed to
 * [signOutMatching] instead.
 */
class UpdateTokenCoroutine(
    private val profile: UserProfile?,
    private val connectUserManager: ConnectUserManager
) : suspend (CoroutineScope) -> ApiTokenAndExpiration? {

    override suspend fun invoke(scope: CoroutineScope): ApiTokenAndExpiration? {
        ConnectLog.log(javaClass.simpleName)

        val am = getAccountManagerInstance()
        val currentAccount = findAccountByNameAndId(am)

        // The account manager is only asked when cachedToken is null and an account was found;
        // with neither, token is null and the sign-out branch runs.
        val token: ApiTokenAndExpiration? =
            cachedToken
                ?: currentAccount?.let { am.getTokenAndExpiration(it) }

        if (token != null) {
            // This changes the token object in place, so a null profile is written as null rather
            // than leaving the old profile.
            token.apiToken.profile = profile
            updateTokenAndExpiration(am, currentAccount, token, true)
        } else {
            val currentUserOutputBin = connectUserManager.currentUser
            var subject: ApiToken? = null
            val expiration = currentUserOutputBin?.tokenAndExpiration
            if (currentUserOutputBin != null && expiration != null) {
                subject = expiration.apiToken
            }

            signOutMatching(am, currentAccount, subject?.getEmailFromToken(), subject?.accountId, true)
        }

        return token
    }
}
