package br.virtus.jfl.amiot.ui.cftvplayer

import org.koin.core.context.stopKoin
import org.junit.After
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Live preview grid: switching the layout recounts the pages and keeps the selected camera's page. */
@RunWith(RobolectricTestRunner::class)
class LivePreviewGridTest {
    @After
    fun stopApp() = stopKoin()

    private fun controller(pages: Int): PaginationListController {
        val recyclerView = RecyclerView(ApplicationProvider.getApplicationContext())
        return PaginationListController(PaginationManager(recyclerView, pages), PagesManager(0)).apply {
            applyGridSize(2 to 2)
            setItemCountAndScroll(pages, 0)
        }
    }

    @Test
    fun fourByFourToNineRecountsPages() {
        // 3 pages of 2x2 hold 12 cells: a 3x3 grid needs ceil(12 / 9) = 2 pages; camera 10 is on page 1.
        val controller = controller(3)
        controller.scrollOffset = 10

        LayoutChangeHandler(controller).onLayoutChanged(3 to 3, null)

        assertEquals(3 to 3, controller.pageManager.minBounds)
        assertEquals(2, controller.pagerState.startPage)
        assertEquals(1, controller.pagerState.firstVisiblePosition)
    }

    @Test
    fun knownCameraCountSetsThePages() {
        // With the camera count given, 10 cameras on 1x1 pages make 10 pages.
        val controller = controller(3)

        LayoutChangeHandler(controller).onLayoutChanged(1 to 1, 10)

        assertEquals(10, controller.pagerState.startPage)
    }
}
