package br.virtus.jfl.amiot.ui.scheduledtasks

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

/**
 * Scope building used by view models.
 */
object CoroutineScopeFactory {
    /** A scope on context with job (the first argument is the same dispatcher as context). */
    @JvmStatic
    fun create(dispatcher: CoroutineContext, context: CoroutineContext, job: CoroutineContext): CoroutineScope =
        CoroutineScope(context + job)
}
