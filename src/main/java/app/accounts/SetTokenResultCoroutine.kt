/*
 * Suspends until outputBin completes and returns its value; if that Deferred failed or was
 * cancelled, await throws instead, so the exception reaches the caller.
 */
package app.accounts

import com.fenlerel.connect.client.connect.ApiTokenAndExpiration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

/**
 * Waits for the pending set-token result.
 */
class SetTokenResultCoroutine(
    private val outputBin: Deferred<ApiTokenAndExpiration?>
) : suspend (CoroutineScope) -> ApiTokenAndExpiration? {

    override suspend fun invoke(scope: CoroutineScope): ApiTokenAndExpiration? {
        return outputBin.await()
    }
}
