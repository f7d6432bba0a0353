/*
 * Builds one page of a camera grid on the page container's RecyclerView, with layout.product()
 * cells. Each bound cell is recorded by position and passed to onBindViewListener; once every cell
 * is recorded, the set goes to onBindItemsListener as PageViews. The adapter is attached during
 * construction, so listeners set later may miss early binds.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.util.Log
import android.util.SparseArray
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridPageView(
    internal val pageContainer: PageContainer,
    var layout: Pair<Int, Int>,
    var pageIndex: Int,
    itemHeight: Int,
    val pageId: Long
) {

    /**
     * Keyed by adapter position; a rebound position replaces its entry, so the size counts
     * distinct cells.
     */
    internal val viewsByPosition: SparseArray<View> = SparseArray()

    internal val adapter = PagesAdapter(layout.product(), itemHeight).also { adapter ->
        adapter.bindCallback = { holder: PagesAdapter.PageViewHolder, position: Int ->
            pageContainer.container.post {
                // Posted to run after the current bind pass, not during it.
                holder.setIsRecyclable(false)
            }
            viewsByPosition.append(position, holder.itemView)
            onBindViewListener(pageIndex, holder.itemView, position)
            // Notify once every cell of the grid has been bound
            if (viewsByPosition.size() == layout.product()) {
                // Runs on any bind once the size has reached layout.product(), so rebinding a cell
                // fires this again.
                onBindItemsListener(
                    PageViews(
                        number = pageIndex,
                        pageContainer.itemView,
                        viewsByPosition
                    )
                )
            }
            Log.d(logTag, "onBindViewItem $position")
        }
        (pageContainer.itemView as? RecyclerView)?.apply {
            // The span count is layout.second, so that value sets the number of columns.
            this.layoutManager = GridLayoutManager(
                pageContainer.parent.context,
                layout.second
            )
            this.adapter = adapter
        }
    }

    companion object {
        private const val logTag = "GridPageView"
    }

    internal var viewsListener: (SparseArray<View>) -> Unit = {}
    internal var onBindViewListener: (Int, view: View, pos: Int) -> Unit = { _, _, _ -> }
    internal var onBindItemsListener: (PageViews) -> Unit = {}

}
