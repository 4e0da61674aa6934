package app.accounts

import app.connect.user.ConnectUserManager
import com.fenlerel.connect.client.connect.ApiTokenAndExpiration
import com.fenlerel.connect.common.beans.ApiToken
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
        logger.log()

        val am = getAccountManagerInstance()
        val currentAccount = am.findAccount()

        if (token != null) {
            am.updateTokenAndExpiration(
                account = currentAccount,
                tokenAndExpiration = token,
                shouldLocallyGrantPermissions = shouldLocallyGrantPermissions
            )
        } else {
            val currentUserOutputBin = u.currentUser
            var subject: ApiToken? = null
            val expiration = currentUserOutputBin?.tokenAndExpiration
            if (currentUserOutputBin != null && expiration != null) {
                subject = expiration.apiToken
            }

            am.signOutMatching(
                account = currentAccount,
                subjectEmail = subject?.getEmailFromToken(),
                accountId = subject?.accountId,
                shouldLogoutOtherAccounts = shouldLocallyGrantPermissions
            )
        }

        return token
    }
}
