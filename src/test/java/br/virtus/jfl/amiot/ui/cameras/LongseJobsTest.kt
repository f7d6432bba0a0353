package br.virtus.jfl.amiot.ui.cameras

import android.view.View
import android.widget.EditText
import br.virtus.jfl.amiot.MainActivity
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.SignedInApp
import br.virtus.jfl.amiot.data.datasource.CloudCFTVDataSource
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
import java.util.Calendar

/** Longse cameras (device id, user name and password) through the SDK's native stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LongseJobsTest {
    @After
    fun stop() {
        SignedInApp.forgetStatics()
        stopKoin()
    }

    /** Cameras tab, "+", "Add manually", the device id, user name and password, "Finish". */
    private fun addLongse(main: MainActivity, id: String, user: String, password: String): LongsePlayFragment? {
        SignedInApp.openTab(main, R.id.nav_cameras)
        main.findViewById<View>(R.id.btnFloatingActionAddDvr).performClick()
        SignedInApp.idle()
        main.findViewById<View>(R.id.btAddDvr).performClick()
        SignedInApp.idle()
        main.findViewById<EditText>(R.id.etDvrSerial).setText(id)
        SignedInApp.idle()
        main.findViewById<EditText>(R.id.etDeviceUsername).setText(user)
        main.findViewById<EditText>(R.id.etDevicePassword).setText(password)
        main.findViewById<View>(R.id.btFinish).performClick()
        return SignedInApp.waitFor(30) { SignedInApp.screen(main) as? LongsePlayFragment }
    }

    @Test
    fun liveGridWithItsTogglesThenPlaybackPlaysTheDaysRecordingFromTheList() {
        val main = SignedInApp.start("longse-live@example.com")
        val day = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0) }.timeInMillis
        CameraScreens.cloud.rest.longse.addDevice("1234567890124", "admin", "secret1", 4).record(0, day + 3_600_000L, day + 7_200_000L)
        addLongse(main, "1234567890124", "admin", "secret1")!!
        CameraScreens.backToList(main)
        CameraScreens.row(main, "1234567890124").performClick()
        val screen = SignedInApp.waitFor(30) { SignedInApp.screen(main) as? LongsePlayFragment }!!

        // Live: the NVR's stream plays in the grid and the wait dialog closes
        SignedInApp.waitFor { LongseMainFragment.playerStatusStore.statuses.toList().takeIf { it == listOf(PlayerStatus.Playing) } }
        SignedInApp.png(main, "target/longse-live.png")
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing == true)
        val live = screen.childFragmentManager.fragments.first { it is LongseMainFragment } as LongseMainFragment
        // One camera on the whole grid, then HD, sound and PTZ; a held arrow reaches the device
        main.findViewById<View>(R.id.buttonSingleMode).performClick()
        val hd = live.longseViewModel.videoHdState.value
        main.findViewById<View>(R.id.buttonQualityHd).performClick()
        assertEquals(!hd, live.longseViewModel.videoHdState.value)
        main.findViewById<View>(R.id.buttonAudio).performClick()
        SignedInApp.waitFor { live.soundIndex.takeIf { it == 0 } }
        main.findViewById<View>(R.id.togglePtz).performClick()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.ptzButtons).visibility)
        val answers = mutableListOf<String>()
        val listener = NativeHandler.NativeMsgListener { m -> (m.obj as? JniResponseBean)?.let { answers += it.type + " " + it.deviceId } }
        NativeHandler.getInstance().addHandleMsgListener(listener)
        CameraScreens.press(main.findViewById(R.id.ptzUp)) { SignedInApp.waitFor(1) { null } }
        assertEquals(2, SignedInApp.waitFor { answers.filter { it == "ptz_status 1234567890124" }.size.takeIf { it == 2 } })
        NativeHandler.getInstance().removeHandleMsgListener(listener)

        // Playback: the day's recording is found on the device and plays from its start
        (screen.binding!!.thirdView as TabLayout).getTabAt(1)!!.view.performClick()
        val playback = SignedInApp.waitFor {
            screen.childFragmentManager.fragments.firstOrNull { it is LongsePlaybackFragment && it.playerStatus == PlayerStatus.Playing } as LongsePlaybackFragment?
        }!!
        assertEquals(1, playback.getPlaybackViewModel().searchResultCount)
        SignedInApp.png(main, "target/longse-playback.png")
    }

    @Test
    fun addingALongseNvrStoresItsEncryptedCredentialsAndOpensItsScreen() {
        val main = SignedInApp.start("longse-add@example.com")
        CameraScreens.cloud.rest.longse.addDevice("1234567890123", "admin", "secret1", 4)

        addLongse(main, "1234567890123", "admin", "secret1")!!

        val stored = runBlocking { GlobalContext.get().get<CloudCFTVDataSource>().fetchDevices() }.single()
        assertEquals("Longse", stored.deviceManufacturer)
        assertNotEquals("secret1", stored.longsePassword)
    }
}
