/*
 * Wraps a Kotlin function as a LiveData Observer and passes each change to it. Equality and
 * hashing come from the wrapped function, so two wrappers of the same function are equal. The
 * other object must be both an Observer and a FunctionAdapter.
 */
package br.virtus.jfl.amiot.ui.tabfragment

class ObserverWrapper(
    private val function: (Any?) -> Unit
) :
    androidx.lifecycle.Observer<Any?>,
    kotlin.jvm.internal.FunctionAdapter {

    override fun onChanged(it: Any?) {
        function(it)
    }

    override fun equals(other: Any?): Boolean {
        if (other !is androidx.lifecycle.Observer<*> || other !is kotlin.jvm.internal.FunctionAdapter) {
            return false
        }
        return function == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }
}
