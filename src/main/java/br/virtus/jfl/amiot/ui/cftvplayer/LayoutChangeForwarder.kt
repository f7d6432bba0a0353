/*
 * Passes an old and new layout pair to each of the controller's layoutChangeListeners, in list
 * order.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

internal class LayoutChangeForwarder(private val receiver: PaginationListController) : (Pair<Int, Int>, Pair<Int, Int>) -> Unit {
    override fun invoke(p1: Pair<Int, Int>, p2: Pair<Int, Int>) {
        receiver.layoutChangeListeners.forEach { listener ->
            listener(p1, p2)
        }
    }
}
