/*
 * Its invoke ignores both ints and the view, returning at once.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.view.View

// default no-op listener
object RemoveItemsListener : (Int, View, Int) -> Unit {
    override fun invoke(p1: Int, p2: View, p3: Int) {
    }
}
