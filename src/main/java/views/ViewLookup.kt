package views

import android.view.View
import player.ViewFinder

/**
 * Finds a view by id among the descendants of a root view; null when absent.
 */
object ViewLookup {
    @JvmStatic
    fun findChildViewById(id: Int, root: View): View? = ViewFinder.findView(id, root)

    @JvmStatic
    fun findChildView(id: Int, root: View): View? = ViewFinder.findView(id, root)
}
