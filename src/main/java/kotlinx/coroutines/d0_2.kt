package kotlinx.coroutines

import kotlin.coroutines.CoroutineContext

/** A scope over context. */
object d0_2 {
    @JvmStatic
    fun a(context: CoroutineContext): CoroutineScope = CoroutineScope(context)
}
