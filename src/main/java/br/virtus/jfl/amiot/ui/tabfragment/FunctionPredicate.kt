/*
 * Adapts a Kotlin lambda over nullable values into a java.util.function.Predicate.
 */
package br.virtus.jfl.amiot.ui.tabfragment

import java.util.function.Predicate

class FunctionPredicate<T>(val predicate: (T?) -> Boolean) : Predicate<T?> {
    override fun test(t: T?): Boolean {
        return predicate(t)
    }
}
