/*
 * Suspends until result completes and hands back its token or null; a failed or cancelled Deferred
 * makes await throw instead of returning.
 */
package app.accounts

import com.fenlerel.connect.client.connect.ApiTokenAndExpiration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

/**
 * Waits for the pending update-token result.
 */
class UpdateTokenResultCoroutine(
    private val result: Deferred<ApiTokenAndExpiration?>
) : suspend (CoroutineScope) -> ApiTokenAndExpiration? {

    override suspend fun invoke(scope: CoroutineScope): ApiTokenAndExpiration? {
        return result.await()
    }
}
