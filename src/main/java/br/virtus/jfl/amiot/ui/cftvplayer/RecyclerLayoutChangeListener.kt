/*
 * Takes two integers and discards them, so calling it changes nothing.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

// default no-op listener
object RecyclerLayoutChangeListener : (Int, Int) -> Unit {
    override fun invoke(p1: Int, p2: Int) {
    }
}
