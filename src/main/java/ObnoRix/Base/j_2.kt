package ObnoRix.Base

import android.util.Log
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.d0_2

/**
 * Scope building and debug logging used by view models and push topics.
 */
object j_2 {
    /** A scope on context with job (the first argument is the same dispatcher as context). */
    @JvmStatic
    fun d(dispatcher: CoroutineContext, context: CoroutineContext, job: CoroutineContext): CoroutineScope =
        d0_2.a(context + job)

    /** Logs message followed by value under tag. */
    @JvmStatic
    fun g(message: String, value: Any?, tag: String) {
        Log.d(tag, message + value)
    }
}
