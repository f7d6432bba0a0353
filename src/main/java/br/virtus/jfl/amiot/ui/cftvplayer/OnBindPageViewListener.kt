/*
 * Takes a page container and a position and ignores both.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

// default no-op listener
object OnBindPageViewListener : (PageContainer, Int) -> Unit {
    override fun invoke(p1: PageContainer, p2: Int) {
    }
}
