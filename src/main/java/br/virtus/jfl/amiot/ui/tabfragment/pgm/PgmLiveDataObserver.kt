/*
 * Adapts a nullable function into a LiveData Observer that passes each value on. Equality and
 * hashCode follow the function, so two wrappers around the same function match. A null function
 * makes onChanged throw.
 */
package br.virtus.jfl.amiot.ui.tabfragment.pgm

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class PgmLiveDataObserver(val function: ((Any?) -> Unit)?) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function!!

    override fun onChanged(value: Any?) {
        function!!.invoke(value)
    }

    override fun equals(other: Any?): Boolean {
        // Matches only objects that are both Observer and FunctionAdapter and have an equal
        // delegate.
        return (other is Observer<*> && other is FunctionAdapter) && function == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return function!!.hashCode()
    }
}
