package app.accounts

import app.connect.user.ConnectUserManager
import com.fenlerel.connect.client.connect.ApiTokenAndExpiration
import com.fenlerel.connect.common.beans.ApiToken
import com.fenlerel.connect.common.beans.UserProfile
import kotlinx.coroutines.CoroutineScope

/**
 * Puts [profile] into the cached or stored token and writes it back to the
 * current account. Without a token, the current user's details are passed to
 * [signOutMatching] instead.
 */
class UpdateTokenCoroutine(
    private val profile: UserProfile,
    private val connectUserManager: ConnectUserManager
) : suspend (CoroutineScope) -> ApiTokenAndExpiration? {

    override suspend fun invoke(scope: CoroutineScope): ApiTokenAndExpiration? {
        logger.log()

        val am = getAccountManagerInstance()
        val currentAccount = am.findAccount()

        val token: ApiTokenAndExpiration? =
            cachedToken
                ?: currentAccount?.let { am.getTokenAndExpirationForApp(it) }

        if (token != null) {
            token.apiToken.profile = profile
            am.updateTokenAndExpiration(
                account = currentAccount,
                tokenAndExpiration = token,
                shouldLocallyGrantPermissions = true
            )
        } else {
            val currentUserOutputBin = connectUserManager.currentUser
            var subject: ApiToken? = null
            val expiration = currentUserOutputBin?.tokenAndExpiration
            if (currentUserOutputBin != null && expiration != null) {
                subject = expiration.apiToken
            }

            am.signOutMatching(
                account = currentAccount,
                subjectEmail = subject?.getEmailFromToken(),
                accountId = subject?.accountId,
                shouldLogoutOtherAccounts = true
            )
        }

        return token
    }
}
