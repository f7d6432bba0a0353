/*
 * Adapts a lambda to LiveData's Observer and passes every change to it. equals and hashCode defer
 * to the lambda, so it matches any FunctionAdapter observer holding that same function.
 */
package br.virtus.jfl.amiot.ui.tabfragmentinner.device

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class DeviceFunctionObserver (val function: (Any?) -> Any?) : Observer<Any?>,
    FunctionAdapter {
    override fun onChanged(t: Any?) {function(t)}
    override fun getFunctionDelegate(): Function<*> = function
    override fun equals(other: Any?) =
        other is Observer<*> && other is FunctionAdapter &&function == other.getFunctionDelegate()

    override fun hashCode() =function.hashCode()
}
