/*
 * Connects a horizontal pager to a page manager. Construction registers callbacks on the
 * PaginationManager and sets up its adapter and listeners once. Page binding is delegated to the
 * PagesManager. Page changes fan out to listeners and, once the page is ready, resize its views.
 * applyGridSize rebuilds every page's grid and bounds. layoutWidth, itemsPerPage and the manager's
 * minBounds are shared across these paths.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.util.Log
import androidx.core.util.forEach
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.cftv.CameraAdapter as PaginationAdapter

class PaginationListController(val pagerState: PaginationManager, val pageManager: PagesManager) {
    val logTag: String = "PaginationListCtrl"
    /**
     * Called with the previous current page, null at first, and the newly ready page.
     */
    val pageBindListeners = ArrayList<(oldPageContainer: PageViews?, newPageContainer: PageViews) -> Unit>()
    /**
     * Receives positions as (new, old), the reverse of onPageChange's parameter order.
     */
    val pageChangeListeners = ArrayList<(newPos: Int, oldPos: Int) -> Unit>()
    val layoutChangeListeners = ArrayList<(oldLayout: Pair<Int, Int>, newLayout: Pair<Int, Int>) -> Unit>()
    val scrollChangeListeners = ArrayList<(scrollChange: Int, total: Int) -> Unit>()

    var layoutWidth: Int = 0
    /**
     * Integer division of layoutWidth by the column count, e.g. 1080 / 3 = 360.
     */
    var itemsPerPage = 0
    var currentPage: PageViews? = null
    var scrollOffset: Int = 0
    private var lastPageChangeTime = 0L

    init {
        pagerState.pageChangeListeners.add(::onPageChange)

        // Must be set before the adapter below is built, because bindListener copies
        // onBindPageView then.
        pagerState.onBindPageView = ::onBindPage
        pagerState.onRecyclerLayoutChange = ::onRecyclerLayoutChange

        with(pagerState) {
            // The add and assignments above run on every construction. The adapter, layout manager
            // and listeners are installed only while active is false, and active is then set true.
            if (!active) {
                recyclerView.adapter = PaginationAdapter(pageViewLayout).apply {
                    // The adapter always gets at least one item: a startPage of 0 or less gives 1.
                    itemCount = if (startPage > 0) startPage else 1
                    notifyDataSetChanged()
                    bindListener = onBindPageView
                }
                recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
                recyclerView.addOnScrollListener(PaginationScrollListener())
                recyclerView.viewTreeObserver.addOnScrollChangedListener(ScrollSyncListener(recyclerView, this))
                recyclerView.viewTreeObserver.addOnGlobalLayoutListener(PaginationLayoutListener(this))
                active = true
            }
        }
    }

    fun applyGridSize(value: Pair<Int, Int>) {
        // value.second is the column count and must be nonzero; width 1080 with 4 columns gives
        // 270.
        itemsPerPage = layoutWidth / value.second
        with(pageManager.pageViews) {
            // The first pass swaps every page's listeners before any grid is rebuilt in the second
            // pass.
            this.forEach { _, page ->
                page.viewsListener = RemoveViewsListener
                page.onBindViewListener = RemoveItemsListener
            }
            pageManager.pageViews.forEach { _, page ->
                page.apply {
                    layout = value
                    val view = pageContainer.itemView
                    if (view is RecyclerView) {
                        val count = value.product()
                        adapter.setItemCount(count)
                        view.layoutManager = GridLayoutManager(pageContainer.parent.context, value.second)
                        view.adapter = adapter

                        viewsByPosition.clear()
                        viewsListener = if (viewsByPosition.size() == layout.product()) {
                            viewsListener(viewsByPosition)
                            GetItemsListener
                        } else
                            viewsListener
                    }
                }
            }
            clear()
            // The previous minBounds becomes maxBounds unless its first value is
            // Integer.MIN_VALUE, in which case the new value fills both.
            pageManager.maxBounds = pageManager.minBounds.let { if (it.first != Integer.MIN_VALUE) it else value }
            pageManager.minBounds = value
            pageManager.layoutChangeListener(pageManager.maxBounds, pageManager.minBounds)
            pageManager.currentPage = itemsPerPage
        }
    }

    fun setItemCountAndScroll(count: Int, requestedPosition: Int) {
        with(pagerState) {
            startPage = count
            val paginationAdapter = recyclerView.adapter as PaginationAdapter

            paginationAdapter.itemCount = if (count > 0) count else 1
            // inform our RecyclerView adapter that its data structure has changed
            paginationAdapter.notifyDataSetChanged()
            val layoutManager = recyclerView.layoutManager
            // A real position is scrolled to directly. noPosition saves the first visible position
            // as previousPosition and goes back to 0. Both branches then notify.
            if (requestedPosition != noPosition) {
                firstVisiblePosition = requestedPosition
                layoutManager?.scrollToPosition(firstVisiblePosition)
                notifyPageChanged()
            } else {
                previousPosition = firstVisiblePosition
                firstVisiblePosition = 0
                layoutManager?.scrollToPosition(firstVisiblePosition)
                notifyPageChanged()
            }
        }
    }

    private fun onPageChange(oldPos: Int, newPos: Int) {
        lastPageChangeTime = System.currentTimeMillis()
        pageChangeListeners.forEach { change ->
            change(newPos, oldPos)
        }

        pageManager.onPageReady(newPos) { newPage ->
            val tm = System.currentTimeMillis() - lastPageChangeTime
            Log.d(logTag,
                    "updatePageItemsLayout took ${tm}ms to getPage ${newPage.view.height / pageManager.minBounds.second}")

            // Each view gets page height divided by minBounds.second, e.g. 900 / 3 = 300 pixels.
            val viewHeight = ((newPage.view.height / pageManager.minBounds.second))

            newPage.views.forEach { _, view ->
                val layoutParams = view.layoutParams
                layoutParams.height = viewHeight
                view.post { view.layoutParams = layoutParams }
            }
            // Listeners see the old currentPage, which is replaced only afterwards.
            pageBindListeners.forEach { bindView -> bindView(currentPage, newPage) }
            currentPage = newPage
        }
    }

    private fun onBindPage(pageContainer: PageContainer, position: Int) {
        pageManager.createPageView(pageContainer, position)
    }

    private fun onRecyclerLayoutChange(oldWidth: Int, newWidth: Int) {
        // recompute the items per page only when the width actually changes
        if (layoutWidth != newWidth) {
            layoutWidth = newWidth
            // minBounds.second is the column count that applyGridSize last set.
            itemsPerPage = layoutWidth / pageManager.minBounds.second
        }
    }
}
