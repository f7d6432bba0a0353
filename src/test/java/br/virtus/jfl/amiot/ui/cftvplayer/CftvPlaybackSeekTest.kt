/*
 * Builds a CFTVPlaybackFragment on a bare FragmentActivity, hands a fixed time to
 * PlaybackTimeListener.onCalendarChanged and reads the fragment's playInfo and playOnPrepare
 * afterwards. The global MediaHelper.isRecording flag decides whether the pick takes effect, so it
 * is reset after every test.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import org.koin.core.context.stopKoin
import androidx.fragment.app.FragmentActivity
import app.binding.CftvPlaybackBinding
import br.virtus.jfl.amiot.ui.maincameras.CameraStatus
import br.virtus.jfl.amiot.ui.maincameras.livepreview.StreamPlayInfo
import java.util.Calendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Recorded video: a time picked on the time bar plays from there, except while recording. */
@RunWith(RobolectricTestRunner::class)
class CftvPlaybackSeekTest {
    /**
     * The fragment is never attached; playInfo starts at STOP, so any PLAY seen later was set by
     * the listener.
     */
    private fun fragment(): CFTVPlaybackFragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        return CFTVPlaybackFragment().apply {
            binding = CftvPlaybackBinding.inflate(activity.layoutInflater, null, false)
            playInfo = StreamPlayInfo().apply { status = CameraStatus.STOP }
        }
    }

    /**
     * Calendar months count from 0, so this is 5 January 2026, 10:30:00.
     */
    private val picked = Calendar.getInstance().apply { set(2026, 0, 5, 10, 30, 0) }

    @After
    fun notRecording() {
        // Koin is stopped after each test.
        stopKoin()
        // The flag is shared outside the fragment; left true, it would make later tests ignore
        // their picks.
        MediaHelper.isRecording = false
    }

    @Test
    fun pickedTimePlaysFromThere() {
        val fragment = fragment()
        PlaybackTimeListener(fragment).onCalendarChanged(picked)

        assertEquals(CameraStatus.PLAY, fragment.playInfo!!.status)
        assertEquals(picked.timeInMillis, fragment.playInfo!!.calendar.timeInMillis)
        assertTrue(fragment.playOnPrepare)
    }

    @Test
    fun pickedTimeIsIgnoredWhileRecording() {
        val fragment = fragment()
        MediaHelper.isRecording = true
        PlaybackTimeListener(fragment).onCalendarChanged(picked)

        // Staying at STOP shows the pick was dropped, not kept for later.
        assertEquals(CameraStatus.STOP, fragment.playInfo!!.status)
        assertFalse(fragment.playOnPrepare)
    }
}
