/*
 * Wraps a function as a lifecycle Observer that passes each received value to it, and exposes the
 * function through FunctionAdapter so equality and hashing follow the wrapped function.
 */
package br.virtus.jfl.amiot.ui.home

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class ObserverFunctionAdapter(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(p1: Any?) {
        function.invoke(p1)
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        // Any object that is both an Observer and a FunctionAdapter compares by its function
        // delegate, so two wrappers around the same function are equal; everything else is
        // unequal.
        if (other is Observer<*> && other is FunctionAdapter) {
            return function == other.functionDelegate
        }
        return false
    }

    override fun hashCode(): Int = function.hashCode()
}
