/*
 * Checks that refreshing CameraListAdapter's camera list trims the selection to the cameras still
 * listed. Koin's global context is stopped after each test.
 */
package br.virtus.jfl.amiot.ui.cftvplayer.selectcameras

import org.koin.core.context.stopKoin
import org.junit.After
import br.virtus.jfl.amiot.domain.CameraInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Camera selection: a refreshed camera list keeps the cameras chosen before, matched by number. */
@RunWith(RobolectricTestRunner::class)
class SelectCamerasTest {
    @After
    fun stopApp() = stopKoin()

    private fun camera(n: Int) = CameraInfo().apply { number = n }

    @Test
    fun refreshKeepsOnlyTheSelectedNumbersStillListed() {
        val adapter = CameraListAdapter(arrayListOf(camera(2), camera(5)))
        adapter.selectedCameras = hashSetOf(camera(2), camera(5))
        // Camera 5 is not in 1..4, so it must leave both the selected set and retainedSelection.
        // Camera 2 stays even though the new list holds fresh CameraInfo objects, which differ
        // from the old ones only by number.
        adapter.updateCameras((1..4).map(::camera))
        assertEquals(4, adapter.itemCount)
        assertEquals(listOf(2), adapter.selectedCameras.map { it.number })
        assertEquals(listOf(2), adapter.retainedSelection.map { it.number })
    }
}
