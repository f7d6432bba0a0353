/*
 * Takes two integers and returns without reading or storing them.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

// default no-op listener
object ScrollPageListener : (Int, Int) -> Unit {
    override fun invoke(p1: Int, p2: Int) {
    }
}
