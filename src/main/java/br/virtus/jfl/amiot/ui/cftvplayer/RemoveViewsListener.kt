/*
 * Its invoke leaves the passed SparseArray of views untouched and returns at once.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.util.SparseArray
import android.view.View

// default no-op listener
object RemoveViewsListener : (SparseArray<View>) -> Unit {
    override fun invoke(p1: SparseArray<View>) {
    }
}
