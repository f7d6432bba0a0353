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
import br.virtus.jfl.amiot.PanelOnCard
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.SignedInApp
import br.virtus.jfl.amiot.domain.SoltaVoModel
import br.virtus.jfl.amiot.ui.cftvplayer.CFTVMainFragment
import br.virtus.jfl.amiot.ui.maincameras.VideoAudio
import br.virtus.jfl.amiot.ui.maincameras.VideoQuality
import androidx.appcompat.widget.Toolbar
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
import org.robolectric.shadows.ShadowPopupMenu
import programming.SoltaVoSession
import java.util.Calendar

/** The DVR player from the list: live grid, playback tab, snapshot and recording shared; its side panel on a connected station. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class PlayerJobsTest {
    private var opened: MainActivity? = null
    private var card: PanelOnCard? = null

    @After
    fun stop() {
        opened?.let { CameraScreens.close(it) }
        PanelOnCard.close(card)
        SignedInApp.forgetStatics()
        stopKoin()
    }

    /** Signs in, adds a six-channel DVR by hand, goes back to the list and opens it from its row. */
    private fun player(email: String, serial: String): Pair<MainActivity, CFTVMainFragment> {
        val main = SignedInApp.start(email).also { opened = it }
        CameraScreens.dvr(serial)
        CameraScreens.addByHand(main, serial)
        CameraScreens.backToList(main)
        CameraScreens.click(CameraScreens.row(main, serial))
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
        CameraScreens.click(main.findViewById(R.id.buttonQualityHd))
        CameraScreens.click(main.findViewById(R.id.buttonAudio))
        SignedInApp.waitFor { live.playerController!!.players.takeIf { p -> p.all { it.getStatus() == 3 && it.soundOn } } }
        assertEquals(VideoQuality.HD, live.playerController!!.videoQuality)
        assertEquals(VideoAudio.UNMUTE, live.playerController!!.videoAudio)

        // One camera on the whole grid, then PTZ: a held arrow moves it on the DVR
        CameraScreens.click(main.findViewById(R.id.buttonSingleMode))
        SignedInApp.waitFor { main.findViewById<TextView>(R.id.textViewPages).text.takeIf { it == "1/6" } }
        // A tap on the picture shows its controls again, now with PTZ (enabled once the camera plays)
        CameraScreens.tap(live.paginationController!!.currentPage!!.views[0])
        CameraScreens.click(SignedInApp.waitFor { main.findViewById<View>(R.id.togglePtz).takeIf { it.isEnabled } }!!)
        assertTrue(main.findViewById<View>(R.id.up).isShown)
        CameraScreens.press(main.findViewById(R.id.up)) { SignedInApp.waitFor(1) { null } }
        val ptz = SignedInApp.waitFor { CameraScreens.cloud.rest.ezviz.device("L10000001").ptz.takeIf { it.size == 2 } }
        assertEquals(listOf("start 0 channel 1", "stop 0 channel 1"), ptz)
    }

    @Test
    fun layoutButtonsGoToOneCameraAndBackToFour() {
        val (main, player) = player("cam-layout@example.com", "L10000005")
        val live = CameraScreens.playing(player)
        val pages = { main.findViewById<TextView>(R.id.textViewPages).text.toString() }

        // One camera on the whole grid: six pages; then 2x2: the six channels on two pages again
        CameraScreens.tap(live.paginationController!!.currentPage!!.views[0])
        CameraScreens.click(main.findViewById(R.id.buttonSingleMode))
        SignedInApp.waitFor { pages().takeIf { it == "1/6" } }
        CameraScreens.tap(live.paginationController!!.currentPage!!.views[0])
        CameraScreens.click(main.findViewById(R.id.buttonFourMode))
        assertEquals("1/2", SignedInApp.waitFor(5) { pages().takeIf { it == "1/2" } } ?: pages())
    }

    @Test
    fun playbackTabPlaysTheDaysRecordingAtTheChosenSpeed() {
        val dayStart = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0) }.timeInMillis
        val main = SignedInApp.start("cam-playback@example.com").also { opened = it }
        CameraScreens.dvr("L10000002").record(1, dayStart + 3_600_000L, dayStart + 7_200_000L)
        CameraScreens.addByHand(main, "L10000002")
        val player = SignedInApp.screen(main)
        CameraScreens.playing(player)

        // The Playback tab: the day's recordings are searched on the DVR and laid on the time bar, on the page the
        // pager slid to (Robolectric at times drops the slide; then Live and Playback are tapped again)
        val tabs = main.findViewById<TabLayout>(R.id.tabLayout)
        val playback = (1..3).firstNotNullOfOrNull {
            CameraScreens.click(tabs.getTabAt(1)!!.view)
            SignedInApp.waitFor(5) { CameraScreens.playback(player)?.takeIf { it.isPrepared && it.binding.touchArea.isShown } }
                ?: null.also { CameraScreens.click(tabs.getTabAt(0)!!.view) }
        }!!
        assertEquals(1, main.findViewById<ViewPager2>(R.id.pager).currentItem)
        assertEquals(listOf(dayStart + 3_600_000L), playback.player!!.searchResults.map { it.start.timeInMillis })

        // The display hands the player its surface (Robolectric draws no TextureView); Play, unless the
        // recording already plays on (the live stream was playing)
        val surface = playback.binding.playerView
        surface.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(false), 320, 180)
        // The DVR streams the recording: the time the player takes from the stream runs inside it (the SDK's clock
        // alone reads the present before the stream starts, which lies in the recording from 01:00 to 02:00)
        val inRecording = { playback.player!!.rangeStart?.timeInMillis?.takeIf { it in dayStart + 3_600_000L until dayStart + 7_200_000L } }
        assertTrue(SignedInApp.waitFor(5, inRecording) ?: run { CameraScreens.click(playback.binding.buttonPlayer); SignedInApp.waitFor(value = inRecording) } != null)

        // A tap on the picture shows the controls; the speed, 2x
        CameraScreens.click(playback.binding.touchArea)
        // The Snapshot label reads whole
        CameraScreens.readsWhole(playback.binding.screenshotLabel)
        CameraScreens.click(playback.binding.speedLayout)
        val speeds = ShadowDialog.getLatestDialog() as AlertDialog
        speeds.listView.performItemClick(speeds.listView, 4, 4)
        CameraScreens.click(speeds.getButton(DialogInterface.BUTTON_POSITIVE))
        assertEquals("2x", playback.binding.speedLabel.text)
        // The time shown is updated each second (a 0 interval spun the player's handler) and runs at twice the speed
        assertEquals(1L, playback.player!!.timeUpdateInterval)
        val from = playback.player!!.rangeStart!!.timeInMillis
        assertTrue(SignedInApp.waitFor(2) { playback.player!!.rangeStart!!.timeInMillis.takeIf { it >= from + 3000 } } != null)
    }

    @Test
    fun snapshotAndRecordingOpenTheShareScreen() {
        val (main, player) = player("cam-share@example.com", "L10000003")
        val live = CameraScreens.playing(player)
        CameraScreens.tap(live.paginationController!!.currentPage!!.views[0])

        CameraScreens.click(main.findViewById(R.id.layoutVideoScreenshot))
        val picture = SignedInApp.waitFor { sharedStream() }
        assertEquals("content", picture!!.scheme)

        // Record (enabled once the camera plays), then Stop
        CameraScreens.click(main.findViewById(R.id.layoutVideoRecord))
        SignedInApp.waitFor(2) { null }
        CameraScreens.click(main.findViewById(R.id.layoutVideoRecord))
        // The recording is converted, then offered
        val offer = SignedInApp.waitFor {
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing && it.getButton(DialogInterface.BUTTON_NEUTRAL)?.isShown == true }
        }!!
        CameraScreens.click(offer.getButton(DialogInterface.BUTTON_NEUTRAL))
        val video = SignedInApp.waitFor { sharedStream() }
        assertEquals("content", video!!.scheme)
    }

    @Test
    fun sidePanelOpensTheGateOfTheConnectedStationItsCameraShows() {
        // A gate controller; the user adds a DVR and binds it in the station's edit form, connects, and links the
        // gate to camera 1 from the gate tab's edit menu
        val c = PanelOnCard.signedIn(SoltaVoModel.QC_1001, 6).also { card = it; opened = it.main }
        CameraScreens.dvr("L10000004")
        CameraScreens.addByHand(c.main, "L10000004")
        SignedInApp.openTab(c.main, R.id.nav_home)
        c.press { c.card()?.findViewById(R.id.bt_overflow) }
        CameraScreens.choose(ShadowPopupMenu.getLatestPopupMenu().menu, c.main, R.string.edit)
        for (words in listOf(R.string.associate_cameras, R.string.bind_cftv_dvr)) CameraScreens.tapOn(c.main, words)
        c.press { c.row(R.id.cftvDevicesRecyclerView, R.id.tvDvrSerial, c.main.getString(R.string.prefix_serial) + ": L10000004")?.findViewById(R.id.rbSelectedDvr) }
        CameraScreens.tapOn(c.main, R.string.finish)
        c.main.onBackPressedDispatcher.onBackPressed()
        CameraScreens.tapOn(c.main, R.string.save)
        // The home list shows the station once its wait closes
        SignedInApp.waitFor(30) { c.card()?.takeIf { ShadowDialog.getShownDialogs().none { it.isShowing } } }!!
        c.connect(PanelOnCard.PASSWORD)!!
        CameraScreens.choose(c.main.findViewById<Toolbar>(androidx.appcompat.R.id.action_bar).menu, c.main, R.string.edit)
        val camera1 = c.main.getString(R.string.dialog_camera) + " 1"
        c.press { c.row(R.id.cameras_recycler_view, R.id.tv_cam_name, camera1)?.findViewById(R.id.cb_select_camera) }
        CameraScreens.tapOn(c.main, R.string.finish)
        // The link is saved (to the cloud, then to the connected station) before the gate card's camera is tapped
        SignedInApp.waitFor { SoltaVoSession.getInstance().soltaVo?.getEntityCameraAssociations()?.get("automator_1")?.takeIf { it.isNotEmpty() } }!!

        // The gate card's camera opens the DVR's live view, whose side panel offers the gate's Open
        val camera = SignedInApp.waitFor { c.row(R.id.list_item_recycler_view, R.id.btOpenGate, c.main.getString(R.string.open_gate)) }!!
            .findViewById<View>(R.id.ivGateCamera)
        CameraScreens.click(camera)
        CameraScreens.playing(SignedInApp.waitFor { SignedInApp.screen(c.main) as? CFTVMainFragment }!!)
        val open = SignedInApp.waitFor { c.main.findViewById<View>(R.id.openGateBtn).takeIf { it.isShown } }!!
        SignedInApp.png(c.main, "target/camera-side-panel.png")
        CameraScreens.click(open)
        assertEquals(2, SignedInApp.waitFor { c.panel.gateState.toInt().takeIf { it == 2 } })
    }

    @Test
    fun theConnectingDialogClosesOnceTheStationIsBack() {
        val (main, player) = player("cam-reconnect@example.com", "L16500081")
        CameraScreens.playing(player)
        // The station's link drops (connecting), then comes back
        val station = app.soltavo.ConnectionPresenter.getInstance().view!!
        station.showConnectingToSoltaVoDialog("Casa")
        val connecting = SignedInApp.waitFor { main.supportFragmentManager.findFragmentByTag("dialog_connecting")?.takeIf { it.isAdded } }!!
        station.showConnectedToSoltaVo("Casa")
        assertTrue(SignedInApp.waitFor(5) { connecting.takeIf { !it.isAdded } } != null)
    }
}
