/*
 * Turns a RecyclerView into a page-by-page pager through a PagerSnapHelper and tracks which page
 * is current. The scroll listener and PaginationLayoutListener update firstVisiblePosition and
 * previousPosition. They then call notifyPageChanged, which passes both values to every registered
 * listener. onScrollPage fires only after a scroll settles on a new page.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import br.virtus.jfl.amiot.R

class PaginationManager(recyclerView: RecyclerView, startPage: Int) {

    val recyclerView = recyclerView
    var startPage = startPage

    val pageViewLayout: Int = R.layout.page_view
    val logTag: String = "PaginationManager"

    var active: Boolean = false

    var onRecyclerLayoutChange: (Int, Int) -> Unit = { _, _ -> }
    var onBindPageView: (PageContainer, Int) -> Unit = { _, _ -> }
    var onScrollPage: (Int, Int) -> Unit = { _, _ -> }
    val pageChangeListeners: ArrayList<(Int, Int) -> Unit> = ArrayList()

    val noPosition: Int = -1
    /**
     * Starts at noPosition (-1) so that the layout listener fills it in on the first layout.
     */
    var firstVisiblePosition: Int = noPosition
    var previousPosition: Int = noPosition

    val snapHelper: PagerSnapHelper = PagerSnapHelper();

    init {
        // Clears any fling listener already on the view before it is attached to snapHelper.
        recyclerView.onFlingListener = null
        snapHelper.attachToRecyclerView(recyclerView)
    }

    fun notifyPageChanged() {
        pageChangeListeners.forEach {
            it(previousPosition, firstVisiblePosition)
        }
    }

    inner class PaginationScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Acts only once scrolling stops: after a swipe from page 2 to page 3,
            // previousPosition becomes 2, firstVisiblePosition becomes 3, and the listeners are
            // told once.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val layoutManager = recyclerView.layoutManager
                // Position of the item the snap helper settled on
                val position = layoutManager?.let {
                    val snapView = snapHelper.findSnapView(it)!!
                    it.getPosition(snapView)
                } ?: noPosition
                // Settling back on the same page leaves both positions unchanged and notifies
                // nobody.
                if (firstVisiblePosition != position) {
                    previousPosition = firstVisiblePosition
                    firstVisiblePosition = position
                    notifyPageChanged()
                    onScrollPage(previousPosition, firstVisiblePosition)
                }
            }
        }
    }

}
