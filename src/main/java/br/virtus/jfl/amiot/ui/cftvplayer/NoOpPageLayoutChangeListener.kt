/*
 * Supplies a shared listener that takes two pairs of integers and ignores both, so invoking it has
 * no effect.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

val NoOpPageLayoutChangeListener:
    (Pair<Int, Int>, Pair<Int, Int>) -> Unit =
    { _, _ ->
    }
