/*
 * Resets the controller's scrollOffset to zero, then passes both integers to each
 * scrollChangeListeners entry.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

internal class ScrollChangeForwarder(private val receiver: PaginationListController) : (Int, Int) -> Unit {
    override fun invoke(p1: Int, p2: Int) {
        receiver.scrollOffset = 0
        receiver.scrollChangeListeners.forEach { listener -> listener(p1, p2) }
    }
}
