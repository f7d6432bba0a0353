package player

import android.view.View
import androidx.viewbinding.ViewBindings

/**
 * Finds a view by id among the descendants of root (root itself is not checked); null when absent.
 */
object ViewFinder {
    @JvmStatic
    fun findView(id: Int, root: View): View? = ViewBindings.findChildViewById(root, id)

    /** The same lookup, typed by the caller. */
    @JvmStatic
    fun <T : View> findChildView(id: Int, root: View): T? = ViewBindings.findChildViewById(root, id)

    @JvmStatic
    fun findChildViewById(id: Int, root: View): View? = findView(id, root)
}
