package br.virtus.jfl.amiot

import functions.ValueConsumer

/**
 * Adapts a Kotlin function to ValueConsumer, keeping a code alongside it.
 */
class FunctionConsumer(val code: Int, private val f: (Any?) -> Unit) : ValueConsumer {
    override fun accept(t: Any?) {
        // Every code forwards the value unchanged to the wrapped function.
        f(t)
    }
}
