package br.virtus.jfl.amiot.ui.cameras

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.SignedInApp
import br.virtus.jfl.amiot.data.datasource.CloudCFTVDataSource
import br.virtus.jfl.amiot.ui.cftvmanager.CFTVListFragment
import br.virtus.jfl.amiot.ui.cftvmanager.EditCFTVFragment
import br.virtus.jfl.amiot.ui.cftvmanager.UnbindCFTVDeviceFragment
import br.virtus.jfl.amiot.ui.cftvplayer.CFTVMainFragment
import br.virtus.jfl.amiot.ui.cftvplayer.selectcameras.SelectCamerasFragment
import br.virtus.amiot.utils.toMD5
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

/** The DVR list's own jobs: a row's menu (delete, edit then unbind), the camera screen the app reopens, and the player's choice of cameras. */
@RunWith(RobolectricTestRunner::class)
class DvrListJobsTest {
    @After
    fun stop() {
        SignedInApp.forgetStatics()
        stopKoin()
    }

    private fun cloudKeys(): List<String> =
        runBlocking { GlobalContext.get().get<CloudCFTVDataSource>().fetchDevices().map { it.key } }

    @Test
    fun deleteFromTheRowMenuRemovesTheDvrFromListSubAccountAndDynamo() {
        val main = SignedInApp.start("cam-delete@example.com")
        CameraScreens.dvr("D10000001")
        CameraScreens.addByHand(main, "D10000001")
        CameraScreens.backToList(main)
        assertTrue(cloudKeys().contains("D10000001".toMD5()))

        CameraScreens.row(main, "D10000001").findViewById<View>(R.id.btDvrMenu).performClick()
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(R.id.dvr_menu_delete, 0)
        SignedInApp.idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_positive).performClick()

        val list = SignedInApp.waitFor { (SignedInApp.screen(main) as CFTVListFragment).takeIf { it.adapter.itemCount == 0 && !CameraScreens.cloud.rest.dvrHeld("D10000001") } }
        assertTrue(list != null)
        assertFalse(cloudKeys().contains("D10000001".toMD5()))
    }

    @Test
    fun unbindFromTheEditScreenFreesTheDvrAndReturnsToTheList() {
        val main = SignedInApp.start("cam-unbind@example.com")
        CameraScreens.dvr("D10000002", code = "QWERTY")
        CameraScreens.addByHand(main, "D10000002", code = "QWERTY")
        CameraScreens.backToList(main)

        CameraScreens.row(main, "D10000002").findViewById<View>(R.id.btDvrMenu).performClick()
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(R.id.dvr_menu_edit, 0)
        SignedInApp.waitFor { SignedInApp.screen(main) as? EditCFTVFragment }!!
        main.findViewById<View>(R.id.btUnbind).performClick()
        SignedInApp.waitFor { SignedInApp.screen(main) as? UnbindCFTVDeviceFragment }!!
        main.findViewById<EditText>(R.id.inputField).setText("QWERTY")
        main.findViewById<View>(R.id.button).performClick()

        assertTrue(SignedInApp.waitFor { (SignedInApp.screen(main) as? CFTVListFragment)?.takeIf { it.adapter.itemCount == 0 } } != null)
        assertFalse(CameraScreens.cloud.rest.dvrHeld("D10000002"))
    }

    @Test
    fun camerasTabReopensTheLastCameraScreen() {
        val main = SignedInApp.start("cam-restore@example.com")
        CameraScreens.dvr("D10000003")
        CameraScreens.addByHand(main, "D10000003")
        CameraScreens.backToList(main)
        CameraScreens.row(main, "D10000003").performClick()
        CameraScreens.playing(SignedInApp.waitFor { SignedInApp.screen(main) as? CFTVMainFragment }!!)

        SignedInApp.openTab(main, R.id.nav_home)
        SignedInApp.openTab(main, R.id.nav_cameras)

        val player = SignedInApp.waitFor { SignedInApp.screen(main) as? CFTVMainFragment }!!
        assertEquals("D10000003", player.arguments!!.getString("dvr_serial"))
        assertEquals("D10000003", CameraScreens.playing(player).playInfo!!.device.serialNumber)
    }

    @Test
    fun chosenCamerasComeBackToThePlayer() {
        val main = SignedInApp.start("cam-select@example.com")
        CameraScreens.dvr("L10000004")
        CameraScreens.playing(CameraScreens.addByHand(main, "L10000004"))

        shadowOf(main).clickMenuItem(R.id.action_menu_select_camera)
        SignedInApp.waitFor { SignedInApp.screen(main) as? SelectCamerasFragment }!!
        val list = main.findViewById<RecyclerView>(R.id.camerasRecyclerView)
        SignedInApp.waitFor { list.takeIf { it.adapter!!.itemCount == 6 && it.childCount > 2 } }
        // Cameras 1 and 2 are left out
        for (n in listOf(0, 1)) list.getChildAt(n).findViewById<View>(R.id.cb_select_camera).performClick()
        main.findViewById<View>(R.id.btFinish).performClick()

        val back = SignedInApp.waitFor { SignedInApp.screen(main) as? CFTVMainFragment }!!
        val live = CameraScreens.playing(back)
        assertEquals(listOf(3, 4, 5, 6), live.playInfo!!.device.cameras.map { it.number })
        assertEquals("1/1", main.findViewById<TextView>(R.id.textViewPages).text)
    }
}
