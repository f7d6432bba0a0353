package views

import android.view.View
import androidx.viewbinding.ViewBindings

/**
 * Finds a view by id among the descendants of a root view (the root included); null when absent.
 */
object ViewLookup {
    @JvmStatic
    fun findChildViewById(id: Int, root: View): View? = ViewBindings.findChildViewById(root, id)

    @JvmStatic
    fun findChildView(id: Int, root: View): View? = findChildViewById(id, root)
}
