/*
 * Wraps a lambda as a LiveData Observer that passes each value to it. Equality and hash follow the
 * wrapped function, so two wrappers around one function compare equal.
 */
package br.virtus.jfl.amiot.ui.tabfragmentinner

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver (val function: (Any?) -> Any?) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(t: Any?) { function(t) }
    override fun getFunctionDelegate(): Function<*> = function
    override fun equals(other: Any?) =
        other is Observer<*> && other is FunctionAdapter && function == other.getFunctionDelegate()

    override fun hashCode() = function.hashCode()
}
