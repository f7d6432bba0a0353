/*
 * Adapts a Kotlin lambda to java.util.function.Predicate; test just calls it.
 */
package br.virtus.jfl.amiot.ui.createalarmstation

import java.util.function.Predicate

class FunctionPredicate<T>(val predicate: (T) -> Boolean) : Predicate<T> {

    override fun test(t: T): Boolean = predicate(t)
}
