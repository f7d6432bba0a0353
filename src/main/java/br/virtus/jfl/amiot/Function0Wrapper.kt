/*
 * Adapts a Kotlin no-argument function to a_2. b() casts the function's result to Boolean, so a
 * non-Boolean result throws ClassCastException.
 */
package br.virtus.jfl.amiot

import kotlin.jvm.internal.FunctionAdapter

class Function0Wrapper(val function: Function0<*>) : f2.b_2.a_2, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun b(): Boolean = function.invoke() as Boolean

    /**
     * Two wrappers of the same delegate are equal, which matches hashCode.
     */
    override fun equals(other: Any?): Boolean =
        (other is f2.b_2.a_2 && other is FunctionAdapter && function == other.getFunctionDelegate())

    override fun hashCode(): Int = function.hashCode()
}
