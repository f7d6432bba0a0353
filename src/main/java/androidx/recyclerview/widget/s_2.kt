package androidx.recyclerview.widget

import android.view.View

/**
 * Snaps a list to one page per fling; a attaches it to a list, c finds the view it settled on.
 */
class s_2 : PagerSnapHelper() {
    fun a(recyclerView: RecyclerView?) = attachToRecyclerView(recyclerView)

    fun c(layoutManager: RecyclerView.LayoutManager): View? = findSnapView(layoutManager)
}
