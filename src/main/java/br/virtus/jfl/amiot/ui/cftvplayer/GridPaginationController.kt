/*
 * Keeps one camera tile selected in a paged grid of camera views, and switches the grid between a
 * 1x1 layout and a multi-view layout. The init block registers the controller's scroll, page-bind
 * and layout listeners on the pagination list. Taps arrive through the InteractionListener
 * methods. Each path ends in setPlayerSelected, which stores the absolute position (page times
 * cells per page plus cell index), moves the highlight border and reports the choice through
 * onSelectedView. selectedPosition, previousSelected and the layout pairs are shared by all these
 * paths, and the list's scroll offset is rewritten after each selection.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.graphics.Color
import android.util.Log
import android.view.View
import br.virtus.amiot.utils.SampleSizeCalculator
import br.virtus.jfl.amiot.R

/**
 * selectedIndex is an absolute position; its remainder modulo the cells per page decides which
 * cell a tap on its page is redirected to.
 */
class GridPaginationController(private val paginationList : PaginationListController,
                               var selectedIndex : Int,
                               private val cameraStatusList : List<Int>) : InteractionListener {

    /**
     * Fixed to true, so the redirect toward selectedIndex in both tap handlers depends only on the
     * other conditions.
     */
    private val wrapAround = true
    private val logTag = "GridPaginationCTRL"


    private val viewRecycler = ViewCache(this)

    private var previousSelected: Int? = null
    private var selectedPosition: Int? = null
    /**
     * Grid to return to when leaving the 1x1 layout; onPageLayoutChange updates it.
     */
    private var previousLayout: Pair<Int, Int> = 0 to 0
    private val defaultLayout: Pair<Int, Int> = 1 to 1
    private var currentLayout: Pair<Int, Int> = previousLayout
    /**
     * Assigned only here and in init, so it keeps the minimum bounds seen at construction.
     */
    private var lastLayout: Pair<Int, Int> = previousLayout
    /**
     * Start page read once at construction; used as the page argument when the layout falls back
     * to lastLayout.
     */
    private val initialPageSize : Int = paginationList.pagerState.startPage

    /**
     * Both callbacks are no-ops until the owner assigns them.
     */
    var onSelectedView : (viewIndex: Int, command : PlayerCommand) -> Unit = {_,_ -> }
    var onChangeSelectedView : (isSameViewId : Boolean) -> Unit = {}

    /**
     * All layouts start at the page manager's minimum bounds; the last call pushes an initial
     * max-to-min layout change through the forwarder installed just before it.
     */
    init {
        val minBounds = paginationList.pageManager.minBounds
        currentLayout = minBounds
        previousLayout = minBounds
        lastLayout = minBounds
        paginationList.applyGridSize(minBounds)
        paginationList.scrollChangeListeners.add(this::onScrollPage)
        paginationList.pagerState.onScrollPage = ScrollChangeForwarder(paginationList)
        paginationList.pageBindListeners.add(this::onPageChange)
        paginationList.layoutChangeListeners.add(this::onPageLayoutChange)
        paginationList.pageManager.layoutChangeListener = LayoutChangeForwarder(paginationList)
        paginationList.pageManager.layoutChangeListener?.invoke(paginationList.pageManager.maxBounds,
                paginationList.pageManager.minBounds)
    }

    override fun onInteractionStart(view: View, page: Int, index: Int) {
        Log.d(logTag, "onDoubleTap $page $index")
        val camStatus = getCameraStatus(index, page)
        // -2 is getCameraStatus's result for a position outside cameraStatusList, so taps on cells
        // without a camera are ignored.
        if (camStatus == -2) {
            return
        }

        val playerState = MediaHelper.statusFlow.value
        // No selection or layout change happens while PTZ is displayed.
        if(playerState == CamerasLivePreviewState.DISPLAY_PTZ) {
            return
        }

        setPlayerSelected(view, index, paginationList.pagerState.firstVisiblePosition, IdleState)

        val layout = currentLayout.product() //example: 4x4 = 16
        var viewId = index

        // Holds when r = selectedIndex % layout is non-negative and index is at least r. For
        // example, selectedIndex 6 in a 2x2 grid gives r = 2, so indices 2 and 3 on page 1
        // redirect to cell 1.
        val inBounds = (selectedIndex % layout) >= 0 && (selectedIndex % layout < 0 || index >= (selectedIndex % layout))
        if (inBounds && wrapAround && page == selectedIndex / layout) {
            viewId = (selectedIndex % layout) - 1
        }
        // Toggle: any grid switches to 1x1, and 1x1 switches back to the last multi-view layout.
        var newPageLayout = defaultLayout
        if (currentLayout == newPageLayout) {
            newPageLayout = previousLayout
        }
        currentLayout = paginationList.pageManager.minBounds
        // The absolute index in minimum-bounds cells, divided by the new cells per page, gives the
        // target page. For example, minBounds 1x1, page 6 and viewId 0 give u = 6; a 2x2 target
        // gives 6 / 4 = 1.5, truncated to page 1.
        val u = currentLayout.product() * 1.0f * page + viewId
        val newScrollOffset = (u / newPageLayout.product()).toInt()

        if (newPageLayout != currentLayout) {
            // lastLayout holds the construction-time minimum, so this branch runs only when
            // minBounds has since gained cells; it then computes from lastLayout and
            // initialPageSize.
            val newPageSize = if (currentLayout.product() > lastLayout.product()) {
                currentLayout = lastLayout
                SampleSizeCalculator.calculateSampleSize(lastLayout, newPageLayout, initialPageSize, selectedIndex)
            } else {
                SampleSizeCalculator.calculateSampleSize(currentLayout, newPageLayout, paginationList.pagerState.startPage, selectedIndex)
            }
            paginationList.applyGridSize(newPageLayout)
            // setPlayerSelected above assigns selectedPosition, so it is non-null here.
            paginationList.scrollOffset = selectedPosition!!
            paginationList.setItemCountAndScroll(newPageSize, newScrollOffset)
            currentLayout = newPageLayout
        }
        paginationList.scrollOffset = selectedPosition!!
    }

    override fun onInteractionEnd(view: View, page: Int, index: Int) {
        Log.d(logTag, "onSingleTap $page $index")
        val camStatus = getCameraStatus(index, page)
        if (camStatus == -2) {
            return
        }
        val layout = currentLayout.product() //example: 4x4 = 16
        val inBounds = (selectedIndex % layout) >= 0 && (selectedIndex % layout < 0 || index >= (selectedIndex % layout))
        // On selectedIndex's page, the selection goes to cell r - 1 once that page's views are
        // bound, instead of to the tapped cell.
        if (inBounds && wrapAround && page == selectedIndex / layout) {
            val viewId = (selectedIndex % layout) - 1
            paginationList.pageManager.onPageReady(page) { body ->
                val pageBody = body.views.get(viewId)
                if (pageBody != null) {
                    setPlayerSelected(pageBody, viewId, paginationList.pagerState.firstVisiblePosition, ResumeAction)
                }
            }
        } else {
            setPlayerSelected(view, index, paginationList.pagerState.firstVisiblePosition, ResumeAction)
        }
        paginationList.scrollOffset = selectedPosition!!
    }

    private fun getCameraStatus(index: Int, page: Int): Int {
        // For example, a 2x2 layout with page 1 and index 3 gives position 7.
        val viewId = (currentLayout.product() * page) + index
        return if (viewId in 0..cameraStatusList.lastIndex) {
            cameraStatusList[viewId]
        } else {
             -2
        }
    }

    private fun setPlayerSelected(view: View, viewId: Int, currentPage: Int, command : PlayerCommand) {
        Log.d(logTag, "setPlayerSelected viewId: $viewId currentPage: $currentPage pageSize:${currentLayout.product()}")

        val pageSize = currentLayout.product()
        // On the first call there is no earlier selection to compare, so onChangeSelectedView is
        // skipped and previousSelected ends up equal to the new position.
        if (selectedPosition == null) {
            selectedPosition = (currentPage * pageSize) + viewId
        } else {
            val newSelectedPosition = (currentPage * pageSize) + viewId
            val isSameViewId = newSelectedPosition == selectedPosition
            // True only when the same position is chosen again after an earlier selection.
            onChangeSelectedView(isSameViewId && previousSelected != null)
        }
        previousSelected = selectedPosition
        selectedPosition = (currentPage * pageSize) + viewId
        paginationList.scrollOffset = selectedPosition!!
        onSelectedView(selectedPosition!!, command)

        // Resets the old cell to a black background and zero padding once its page is ready; that
        // page is the old position divided by the current cells per page.
        previousSelected?.let{ previousSelected ->
            val previousSelectedPage = previousSelected / pageSize
            paginationList.pageManager.onPageReady(previousSelectedPage) { views ->
                views.views[previousSelected % pageSize].setBackgroundColor(Color.BLACK)
               val pageBody = views.views[previousSelected % pageSize]
                pageBody?.setPadding(0, 0, 0, 0)
            }
        }

        // A border plus 2dp padding marks the new cell. px is rounded by adding 0.5, so density
        // 2.625 gives 5.75, truncated to 5.
        view.setBackgroundResource(R.drawable.border_camera_selected)
        val dip = 2f
        val r = view.context.resources.displayMetrics
        val px = (dip * r.density + 0.5f).toInt()
        view.setPadding(px, px, px, px)
    }

    private fun onScrollPage(oldPage: Int, newPage: Int) {
        Log.d(logTag, "onScrollPage oldPage: $oldPage newPage: $newPage")
        // Scrolling to a page selects its first cell with PauseAction.
        paginationList.pageManager.onPageReady(newPage) { page ->
            val pageBody = page.views.get(0)
            setPlayerSelected(pageBody, 0, newPage, PauseAction)
            paginationList.scrollOffset = selectedPosition!!
        }
    }

    private fun onPageChange(oldPage: PageViews?, newPage: PageViews) {
        val newPagePosition = selectedPosition
        val pageNumber = newPage.number
        // Adds one page of minimum-bounds cells per page number to the stored position.
        newPagePosition?.let {
            paginationList.scrollOffset = it + paginationList.pageManager.minBounds.product()* pageNumber
        }
        val body = newPage.views
        // A different view count between the old and new page counts as a layout change.
        val layoutChanged = oldPage != null && (oldPage.views?.size() != body.size())
        Log.d(logTag, "onPageAvailable $pageNumber ${body.size()}")

        // remove cached view
        val views = viewRecycler.cachedViews
        val enabled = viewRecycler.enabled
        // With caching enabled, clears the touch listeners of the cached views and drops their
        // page entries before the new page is added.
        if (enabled) {
            views.let {
                val size = it.size()
                for (j in 0 until  size) {
                    val page = it.keyAt(j)
                    val pageBodyWeak = it.valueAt(j)
                    val pageBody = it[page]
                    pageBody?.let { setOfListeners->
                        val sz = setOfListeners.size()
                        for (index in 0 until sz) {
                            val viewId = setOfListeners.keyAt(index)
                            val camera = setOfListeners.valueAt(index)
                            camera.setOnTouchListener(null)
                        }
                    }
                    views.remove(page)
                }
            }
        }

        val partialBody = body
        for (j in 0 until partialBody.size()) {
            val page = partialBody.keyAt(j)
            val pageBody = partialBody.valueAt(j)
            // Each cell gets a touch listener that carries its page number and key and reports to
            // the cache's listener.
            pageBody.setOnTouchListener(PageTouchListener(pageBody.context, pageNumber, page, viewRecycler.listener))
        }
        views.append(pageNumber, partialBody)

        val pageSize = currentLayout.product()
        if (selectedPosition == null) {
            selectedPosition = paginationList.scrollOffset % paginationList.pageManager.minBounds.product()
            // Kotlin % keeps the sign of the dividend, so a scroll offset of -1 gives -1, which is
            // mapped to cell 0.
            if (selectedPosition == -1) {
                selectedPosition = 0
            }
        }

        selectedPosition?.let { selected ->
            if(layoutChanged) {
                val playerId = selected % pageSize
                setPlayerSelected(body[playerId], playerId, paginationList.pagerState.firstVisiblePosition,
                        ReleaseAction)
            } else {
                setPlayerSelected(body[0], 0, paginationList.pagerState.firstVisiblePosition,
                        ReleaseAction)
            }
        }
        Log.d(logTag, "onPageChange oldPage: $oldPage newPage: $newPage")
    }

    private fun onPageLayoutChange(oldPageLayout: Pair<Int, Int>, newPageLayout: Pair<Int, Int>) {
        Log.d(logTag, "onPageLayoutChange oldPageLayout: $oldPageLayout newPageLayout: $newPageLayout")
        // Stored so that onInteractionStart can toggle back to the old grid.
        currentLayout = newPageLayout
        previousLayout = oldPageLayout
    }
}
