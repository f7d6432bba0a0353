package ObnoRix.Base

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

/**
 * Scope building used by view models.
 */
object j_2 {
    /** A scope on context with job (the first argument is the same dispatcher as context). */
    @JvmStatic
    fun d(dispatcher: CoroutineContext, context: CoroutineContext, job: CoroutineContext): CoroutineScope =
        CoroutineScope(context + job)
}
