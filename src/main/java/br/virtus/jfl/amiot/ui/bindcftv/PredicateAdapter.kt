/*
 * Exposes a Kotlin (T?) -> Boolean function as a java.util.function.Predicate, forwarding every
 * test.
 */
package br.virtus.jfl.amiot.ui.bindcftv

import java.util.function.Predicate

class PredicateAdapter<T>(
    private val predicate: (T?) -> Boolean
) : Predicate<T> {

    override fun test(t: T): Boolean {
        return predicate(t)
    }
}
