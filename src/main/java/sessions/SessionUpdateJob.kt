/*
 * When invoked, calls each subscriber in a shared list with sessionId. The copy-on-write list lets
 * subscribers be added or removed mid-loop without errors.
 */
package sessions

import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class SessionUpdateJob(val sessionId: String, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        for (s in subscribers) s(sessionId)
    }

    companion object {
        @JvmField val subscribers: MutableList<(String) -> Unit> = CopyOnWriteArrayList()
    }
}
