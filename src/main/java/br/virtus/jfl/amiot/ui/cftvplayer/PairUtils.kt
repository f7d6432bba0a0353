/*
 * Multiplies an Int pair's two values, so (3, 2) gives 6.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

fun Pair<Int, Int>.product(): Int {
    return first * second
}
