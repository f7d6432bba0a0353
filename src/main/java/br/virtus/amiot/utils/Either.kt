/*
 * A two-case result: Left holds a, Right holds b, and fold runs only the function that matches the
 * case.
 */
package br.virtus.amiot.utils

sealed class Either<out L, out R> {
    data class Left<out L>(val a: L): Either<L, Nothing>()

    data class Right<out R>(val b: R): Either<Nothing, R>()

    fun fold(fnL: (L) -> Unit, fnR: (R) -> Unit) = when (this) {
        is Left -> fnL((this as Left<L>).a)
        is Right -> fnR((this as Right<R>).b)
    }
}
