package ObnoRix.Base

import android.util.Log
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

/**
 * Scope building and debug logging used by view models and push topics.
 */
object j_2 {
    /** A scope on context with job (the first argument is the same dispatcher as context). */
    @JvmStatic
    fun d(dispatcher: CoroutineContext, context: CoroutineContext, job: CoroutineContext): CoroutineScope =
        CoroutineScope(context + job)

    /** Logs message followed by value under tag. */
    @JvmStatic
    fun g(message: String, value: Any?, tag: String) {
        Log.d(tag, message + value)
    }
}
