/*
 * Checks how PlayerViewModel's zoomPlayer and selectPlayer change a PlaybackViewModel's grid
 * state. Zooming player 5 from TwoByTwo gives OneByOne with that player in dvrChannel2 and
 * playbackTime2, and zooming back restores TwoByTwo. While loadingFlow is true, both calls leave
 * the grid as it was.
 */
package app.playback

import org.koin.core.context.stopKoin
import org.junit.After
import app.ui.playback.PlaybackViewModel
import br.virtus.jfl.amiot.longse.ui.video.VideoGridMode
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Longse live grid: a double tap zooms a player to 1x1 and back to the grid it came from. */
@RunWith(RobolectricTestRunner::class)
class LongseGridZoomTest {
    @After
    fun stopApp() = stopKoin()


    @Test
    fun zoomGoesToOneByOneAndBackToThePageOfThePlayer() {
        val players = PlayerViewModel()
        val grid = PlaybackViewModel()
        // Set through cameraListFlow; the assertions read cameraList.
        grid.cameraListFlow.value = VideoGridMode.TwoByTwo

        players.zoomPlayer(grid, VideoGridMode.TwoByTwo, 5)
        assertEquals(VideoGridMode.OneByOne, grid.cameraList.value)
        assertEquals(5, grid.dvrChannel2.value)
        // Player index 5 lands in both dvrChannel2 and playbackTime2.
        assertEquals(5, grid.playbackTime2.value)

        players.zoomPlayer(grid, VideoGridMode.OneByOne, 5)
        assertEquals(VideoGridMode.TwoByTwo, grid.cameraList.value)
        // Zooming out of player 5 returns the grid to TwoByTwo with dvrChannel2 at 1.
        assertEquals(1, grid.dvrChannel2.value)
    }

    @Test
    fun tapsAreIgnoredWhilePlayersLoad() {
        val players = PlayerViewModel()
        val grid = PlaybackViewModel()
        players.loadingFlow.value = true

        players.selectPlayer(grid, 3)
        players.zoomPlayer(grid, VideoGridMode.TwoByTwo, 3)
        assertEquals(0, grid.playbackTime2.value)
        // With both taps ignored, cameraList keeps the value PlaybackViewModel starts with, which
        // is expected to be OneByOne.
        assertEquals(VideoGridMode.OneByOne, grid.cameraList.value)
    }
}
