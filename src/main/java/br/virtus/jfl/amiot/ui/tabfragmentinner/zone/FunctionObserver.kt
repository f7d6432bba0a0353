/*
 * Wraps a Kotlin function as a LiveData observer that passes each changed value to it. Equality
 * and hash code follow the wrapped function, so any function-adapter observer holding an equal
 * function counts as the same observer.
 */
package br.virtus.jfl.amiot.ui.tabfragmentinner.zone

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(val function: (Any?) -> Unit) : androidx.lifecycle.Observer<Any?>,
    FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(t: Any?) {
        function.invoke(t)
    }


    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) {
            functionDelegate == other.functionDelegate
        } else false
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
