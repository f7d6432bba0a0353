package app.view

import android.view.View
import player.ViewFinder

/**
 * Finds a view by id among the descendants of root; null when absent.
 */
object ViewLookup {
    @JvmStatic
    fun findChildView(id: Int, root: View): View? = ViewFinder.findView(id, root)
}
