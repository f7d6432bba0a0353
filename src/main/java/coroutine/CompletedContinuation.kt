/*
 * Stands in for a continuation that has finished: reading its context or resuming it throws
 * IllegalStateException, and toString reports completion.
 */
package coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

internal object CompletedContinuation : Continuation<Any> {
    override val context: CoroutineContext
        get() = error("This continuation is already complete")

    override fun resumeWith(result: kotlin.Result<Any>) {
        error("This continuation is already complete")
    }

    override fun toString(): String = "This continuation is already complete"
}
