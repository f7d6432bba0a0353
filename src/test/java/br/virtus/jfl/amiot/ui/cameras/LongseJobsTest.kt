package br.virtus.jfl.amiot.ui.cameras

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ToggleButton
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import br.virtus.jfl.amiot.AppStarter
import br.virtus.jfl.amiot.MainActivity
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.SignedInApp
import br.virtus.jfl.amiot.data.datasource.CloudCFTVDataSource
import br.virtus.jfl.amiot.data.repository.CFTVRepository
import br.virtus.jfl.amiot.longse.LongseMainFragment
import br.virtus.jfl.amiot.longse.constants.PlayerStatus
import br.virtus.jfl.amiot.longse.tabs.LongsePlayFragment
import br.virtus.jfl.amiot.longse.tabs.playback.LongsePlaybackFragment
import com.fenlenia.lsplat.btv.player.NativeHandler
import com.fenlenia.lsplat.btv.player.bean.JniResponseBean
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import app.auth.CognitoSessionManager
import br.virtus.jfl.amiot.domain.AlarmSystemModel
import br.virtus.jfl.amiot.ui.cftvmanager.CFTVListFragment
import org.robolectric.shadows.ShadowPopupMenu
import java.util.Calendar
import java.util.concurrent.CompletableFuture

/** Longse cameras (device id, user name and password) through the SDK's native stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LongseJobsTest {
    @After
    fun stop() {
        SignedInApp.forgetStatics()
        stopKoin()
    }

    /** Cameras tab, "+", "Add manually", the device id, user name and password, "Finish": the refusal shown, or null when its screen opened. */
    private fun addLongse(main: MainActivity, id: String, user: String, password: String): String? {
        CameraScreens.form(main) {
            CameraScreens.type(main, R.string.serial_number, id)
            CameraScreens.type(main, R.string.user_name, user)
            CameraScreens.type(main, R.string.hint_password, password)
        }
        return CameraScreens.finish(main) { SignedInApp.screen(main) as? LongsePlayFragment }
    }

    @Test
    fun liveGridWithItsTogglesThenPlaybackPlaysTheDaysRecordingFromTheList() {
        val main = SignedInApp.start("longse-live@example.com")
        val day = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0) }.timeInMillis
        CameraScreens.cloud.rest.longse.addDevice("1234567890124", "admin", "secret1", 4).record(0, day + 3_600_000L, day + 7_200_000L)
        assertEquals(null, addLongse(main, "1234567890124", "admin", "secret1"))
        CameraScreens.backToList(main)
        CameraScreens.click(CameraScreens.row(main, "1234567890124"))
        val screen = SignedInApp.waitFor(30) { SignedInApp.screen(main) as? LongsePlayFragment }!!

        // Live: the NVR's stream plays in the grid and the wait dialog closes
        SignedInApp.waitFor { LongseMainFragment.playerStatusStore.statuses.toList().takeIf { it == listOf(PlayerStatus.Playing) } }
        SignedInApp.png(main, "target/longse-live.png")
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing == true)
        val live = screen.childFragmentManager.fragments.first { it is LongseMainFragment } as LongseMainFragment
        // One camera on the whole grid, then HD, sound and PTZ; a held arrow reaches the device
        CameraScreens.click(main.findViewById(R.id.buttonSingleMode))
        val hd = live.longseViewModel.videoHdState.value
        CameraScreens.click(main.findViewById(R.id.buttonQualityHd))
        assertEquals(!hd, live.longseViewModel.videoHdState.value)
        // The Sound toggle tells the sound as it is, and a tap turns it the other way
        val sound = main.findViewById<ToggleButton>(R.id.buttonAudio)
        val on = sound.isChecked
        assertEquals(on, live.soundIndex == 0)
        CameraScreens.click(sound)
        assertTrue(SignedInApp.waitFor { true.takeIf { (live.soundIndex == 0) == !on && sound.isChecked == !on } } == true)
        CameraScreens.click(main.findViewById(R.id.togglePtz))
        assertTrue(main.findViewById<View>(R.id.ptzUp).isShown)
        val answers = mutableListOf<String>()
        val listener = NativeHandler.NativeMsgListener { m -> (m.obj as? JniResponseBean)?.let { answers += it.type + " " + it.deviceId } }
        NativeHandler.getInstance().addHandleMsgListener(listener)
        CameraScreens.press(main.findViewById(R.id.ptzUp)) { SignedInApp.waitFor(1) { null } }
        assertEquals(2, SignedInApp.waitFor { answers.filter { it == "ptz_status 1234567890124" }.size.takeIf { it == 2 } })
        NativeHandler.getInstance().removeHandleMsgListener(listener)
        // A snapshot is offered to share as a content:// URI (Android refuses file:// ones)
        CameraScreens.click(main.findViewById(R.id.toggleScreenshot))
        CameraScreens.click((SignedInApp.waitFor { ShadowDialog.getLatestDialog() as? AlertDialog })!!.getButton(DialogInterface.BUTTON_POSITIVE))
        val chooser = shadowOf(main.application).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("content", chooser.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.scheme)

        // Playback: the day's recording is found on the device and plays from its start
        CameraScreens.click((screen.binding!!.thirdView as TabLayout).getTabAt(1)!!.view)
        val playback = SignedInApp.waitFor {
            screen.childFragmentManager.fragments.firstOrNull { it is LongsePlaybackFragment && it.playerStatus == PlayerStatus.Playing } as LongsePlaybackFragment?
        }!!
        assertEquals(1, playback.getPlaybackViewModel().searchResultCount)
        // The wait ("Please wait…") closes as the recording plays
        val waiting = { ShadowDialog.getShownDialogs().any { it.isShowing && AppStarter.texts(it.window!!.decorView).any { t -> t.endsWith("Please wait…") } } }
        assertTrue(SignedInApp.waitFor(3) { true.takeIf { !waiting() } } == true)
        SignedInApp.png(main, "target/longse-playback.png")
        // Its labels read whole
        CameraScreens.control(main, R.string.playback_speed_title)
        // The play toggle pauses the recording and plays it on again, as the device tells
        val playing = { want: Boolean -> SignedInApp.waitFor(5) { true.takeIf { LongsePlaybackFragment.playbackState.isPlaying == want } } == true }
        assertTrue(playing(true))
        CameraScreens.tapOn(main, R.string.cam_pause)
        assertTrue(playing(false))
        CameraScreens.tapOn(main, R.string.cam_play)
        assertTrue(playing(true))
        assertEquals(PlayerStatus.Playing, playback.playerStatus)
        // Its Snapshot too is offered to share
        CameraScreens.click(CameraScreens.control(main, R.string.cam_snapshot).parent as View)
        CameraScreens.click((SignedInApp.waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } })!!.getButton(DialogInterface.BUTTON_NEGATIVE))
        assertEquals("content", shadowOf(main.application).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.scheme)
    }

    @Test
    fun addingALongseNvrStoresItsEncryptedCredentialsAndOpensItsScreen() {
        val main = SignedInApp.start("longse-add@example.com")
        CameraScreens.cloud.rest.longse.addDevice("1234567890123", "admin", "secret1", 4)

        // A wrong password is refused: the form stays and nothing is stored
        assertEquals(main.getString(R.string.ERROR_401), addLongse(main, "1234567890123", "admin", "wrong99"))
        CameraScreens.click((ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        assertEquals(0, runBlocking { GlobalContext.get().get<CloudCFTVDataSource>().fetchDevices() }.size)
        assertEquals(null, addLongse(main, "1234567890123", "admin", "secret1"))

        val stored = runBlocking { GlobalContext.get().get<CloudCFTVDataSource>().fetchDevices() }.single()
        assertEquals("Longse", stored.deviceManufacturer)
        assertNotEquals("secret1", stored.longsePassword)
    }

    @Test
    fun deletingTheFirstOfAStationsCamerasKeepsItsOtherCameraLinked() {
        val email = "longse-links@example.com"
        val main = SignedInApp.start(email)
        // Two single cameras (IP cameras, not an NVR), added as the cameras screen adds one
        val cftv = GlobalContext.get().get<CFTVRepository>()
        for (id in listOf("1234567890131", "1234567890132")) {
            CameraScreens.cloud.rest.longse.addDevice(id, "admin", "secret1", 1)
            val added = CompletableFuture.supplyAsync { runBlocking { cftv.createDevice(id, "admin", "secret1") } }
            SignedInApp.waitFor(60) { added.takeIf { it.isDone } }!!.get()
        }
        // A station whose zone 1 shows the first camera and zone 2 the second
        val manager = CognitoSessionManager.getInstance()
        manager.dynamoDBMapperInstance.save(AlarmSystemModel().apply {
            userId = manager.cachedUserId; dynamoSortKey = "key-links"; key = dynamoSortKey; version = "4.0"
            alarmIdentifier = "sn_0812345671"; centralModel = "sc18"; placeName = "Casa"; label = "1234"; userEmail = email
            associatedVideoDevices = arrayListOf("1234567890131", "1234567890132")
            entityCameraAssociations = mapOf("zone_1" to arrayListOf("cam_0"), "zone_2" to arrayListOf("cam_1"))
        })

        // The Cameras tab, the first camera deleted from its row's menu
        SignedInApp.openTab(main, R.id.nav_cameras)
        SignedInApp.waitFor { (SignedInApp.screen(main) as? CFTVListFragment)?.takeIf { it.adapter.itemCount == 2 } }!!
        CameraScreens.click(CameraScreens.row(main, "1234567890131").findViewById(R.id.btDvrMenu))
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(R.id.dvr_menu_delete, 0)
        SignedInApp.idle()
        CameraScreens.click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_positive))
        SignedInApp.waitFor { (SignedInApp.screen(main) as? CFTVListFragment)?.takeIf { it.adapter.itemCount == 1 } }!!

        // Signed in again, the Cameras tab: the station keeps the second camera, now its only one, on zone 2
        MainActivity.signOut(main)
        CameraScreens.close(main)
        shadowOf(main.application).nextStartedActivity
        val again = SignedInApp.signIn(AppStarter.start(), email, SignedInApp.PASSWORD) as MainActivity
        SignedInApp.openTab(again, R.id.nav_cameras)
        val station = { SignedInApp.cloudItems().single { it["SortKey"]?.asJsonObject?.get("S")?.asString == "key-links" } }
        val before = "{\"L\":[{\"S\":\"1234567890131\"},{\"S\":\"1234567890132\"}]}"
        val links = SignedInApp.waitFor { (station()["AssociatedVideoDevices"]?.toString() ?: "none").takeIf { it != before } }
        assertEquals("{\"L\":[{\"S\":\"1234567890132\"}]}", links)
        assertEquals("{\"M\":{\"zone_2\":{\"L\":[{\"S\":\"cam_0\"}]}}}", station()["EntityCameraAssociations"]?.toString())
        CameraScreens.close(again)
    }
}
