package br.virtus.jfl.amiot.ui.cameras

import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.graphics.SurfaceTexture
import android.net.Uri
import android.view.TextureView
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import br.virtus.jfl.amiot.MainActivity
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.SignedInApp
import br.virtus.jfl.amiot.ui.cftvplayer.CFTVMainFragment
import br.virtus.jfl.amiot.ui.maincameras.VideoAudio
import br.virtus.jfl.amiot.ui.maincameras.VideoQuality
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runners.MethodSorters
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/** The DVR player from the list: live grid, playback tab, snapshot and recording shared. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class PlayerJobsTest {
    private var opened: MainActivity? = null

    @After
    fun stop() {
        opened?.let { CameraScreens.close(it) }
        SignedInApp.forgetStatics()
        stopKoin()
    }

    /** Signs in, adds a six-channel DVR by hand, goes back to the list and opens it from its row. */
    private fun player(email: String, serial: String): Pair<MainActivity, CFTVMainFragment> {
        val main = SignedInApp.start(email).also { opened = it }
        CameraScreens.dvr(serial)
        CameraScreens.addByHand(main, serial)
        CameraScreens.backToList(main)
        CameraScreens.row(main, serial).performClick()
        return main to SignedInApp.waitFor { SignedInApp.screen(main) as? CFTVMainFragment }!!
    }

    private fun sharedStream(): Uri? {
        val chooser = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity ?: return null
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        return chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra(Intent.EXTRA_STREAM)
    }

    @Test
    fun liveGridPagesQualitySoundAndPtzFromTheList() {
        val (main, player) = player("cam-live@example.com", "L10000001")
        val live = CameraScreens.playing(player)
        assertEquals("1/2", main.findViewById<TextView>(R.id.textViewPages).text)
        assertEquals(4, live.playerController!!.players.size)
        SignedInApp.png(main, "target/camera-live-grid.png")

        // A tap on the selected camera shows its controls; HD and sound go to the players
        CameraScreens.tap(live.paginationController!!.currentPage!!.views[0])
        main.findViewById<View>(R.id.buttonQualityHd).performClick()
        main.findViewById<View>(R.id.buttonAudio).performClick()
        SignedInApp.waitFor { live.playerController!!.players.takeIf { p -> p.all { it.getStatus() == 3 && it.soundOn } } }
        assertEquals(VideoQuality.HD, live.playerController!!.videoQuality)
        assertEquals(VideoAudio.UNMUTE, live.playerController!!.videoAudio)

        // One camera on the whole grid, then PTZ: a held arrow moves it on the DVR
        main.findViewById<View>(R.id.buttonSingleMode).performClick()
        SignedInApp.waitFor { main.findViewById<TextView>(R.id.textViewPages).text.takeIf { it == "1/6" } }
        main.findViewById<View>(R.id.togglePtz).performClick()
        assertTrue(main.findViewById<View>(R.id.contentPtz).visibility == View.VISIBLE)
        CameraScreens.press(main.findViewById(R.id.up)) { SignedInApp.waitFor(1) { null } }
        val ptz = SignedInApp.waitFor { CameraScreens.cloud.rest.ezviz.device("L10000001").ptz.takeIf { it.size == 2 } }
        assertEquals(listOf("start 0 channel 1", "stop 0 channel 1"), ptz)
    }

    @Test
    fun playbackTabPlaysTheDaysRecordingAtTheChosenSpeed() {
        val dayStart = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0) }.timeInMillis
        val main = SignedInApp.start("cam-playback@example.com").also { opened = it }
        CameraScreens.dvr("L10000002").record(1, dayStart + 3_600_000L, dayStart + 7_200_000L)
        CameraScreens.addByHand(main, "L10000002")
        val player = SignedInApp.screen(main)
        CameraScreens.playing(player)

        main.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.view.performClick()
        assertEquals(1, main.findViewById<ViewPager2>(R.id.pager).currentItem)
        // The day's recordings are searched on the DVR and laid on the time bar (the pager's slide to the tab is
        // an animation Robolectric does not always finish, so the page is driven through its own views)
        val playback = SignedInApp.waitFor { CameraScreens.playback(player)?.takeIf { it.isPrepared } }!!
        assertEquals(listOf(dayStart + 3_600_000L), playback.player!!.searchResults.map { it.start.timeInMillis })

        // The display hands the player its surface (Robolectric draws no TextureView); Play, unless the
        // recording already plays on (the live stream was playing)
        val surface = playback.binding.playerView
        surface.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(false), 320, 180)
        // The DVR streams the recording: the player's clock runs inside it
        val inRecording = { playback.player!!.player.osdTime.timeInMillis.takeIf { it < dayStart + 7_200_000L } }
        val osd = SignedInApp.waitFor(5, inRecording) ?: run { playback.binding.buttonPlayer.performClick(); SignedInApp.waitFor(value = inRecording) }
        assertTrue(osd!! >= dayStart + 3_600_000L)

        playback.binding.speedLayout.performClick()
        val speeds = ShadowDialog.getLatestDialog() as AlertDialog
        speeds.listView.performItemClick(speeds.listView, 4, 4)
        speeds.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        SignedInApp.waitFor { playback.player!!.timeUpdateInterval.takeIf { it == 0L } }
        assertEquals("2x", playback.binding.speedLabel.text)
    }

    @Test
    fun snapshotAndRecordingOpenTheShareScreen() {
        val (main, player) = player("cam-share@example.com", "L10000003")
        val live = CameraScreens.playing(player)
        CameraScreens.tap(live.paginationController!!.currentPage!!.views[0])

        main.findViewById<View>(R.id.layoutVideoScreenshot).performClick()
        val picture = SignedInApp.waitFor { sharedStream() }
        assertEquals("content", picture!!.scheme)

        main.findViewById<View>(R.id.layoutVideoRecord).performClick()
        SignedInApp.waitFor(2) { null }
        main.findViewById<View>(R.id.layoutVideoRecord).performClick()
        // The recording is converted, then offered
        val offer = SignedInApp.waitFor {
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing && it.getButton(DialogInterface.BUTTON_NEUTRAL)?.isShown == true }
        }!!
        offer.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        val video = SignedInApp.waitFor { sharedStream() }
        assertEquals("content", video!!.scheme)
    }
}
