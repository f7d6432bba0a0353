package br.virtus.jfl.amiot.ui.tabfragment.association

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import br.virtus.jfl.amiot.PanelOnCard
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.SignedInApp
import br.virtus.jfl.amiot.data.DatabaseHelper
import br.virtus.jfl.amiot.domain.Dvr
import br.virtus.jfl.amiot.domain.SoltaVoModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import programming.SoltaVoSession

/**
 * Issue 17 item 5: in edit mode (tab menu "associate cameras") a PGM's and a zone's camera button opens the camera
 * list; the picked camera is stored in the station's cloud record when edit mode ends.
 */
@RunWith(RobolectricTestRunner::class)
class CameraLinkTest {
    private var card: PanelOnCard? = null

    @After
    fun stop() {
        PanelOnCard.close(card)
        stopKoin()
    }

    /** Edit mode on, the first row's camera button, camera "Garagem" picked, edit mode off: the cloud record's links. */
    private fun PanelOnCard.link(list: Int, button: Int, links: Int): Map<String, List<String>>? {
        menu(R.id.action_edit)
        rows(list)[0].findViewById<View>(button).performClick()
        SignedInApp.idle()
        rows(R.id.cameras_recycler_view)[0].findViewById<View>(R.id.cb_select_camera).performClick()
        SignedInApp.screen(main).requireView().findViewById<View>(R.id.bt_finish).performClick()
        SignedInApp.idle()
        menu(R.id.action_edit)
        // The whole suite shares the cloud stand-in: this account's station is the one its user owns.
        val user = app.auth.CognitoSessionManager.getInstance().cachedUserId
        return SignedInApp.waitFor {
            SignedInApp.cloudItems().single { it["UserId"]?.asJsonObject?.get("S")?.asString == user }.getAsJsonObject("EntityCameraAssociations")?.getAsJsonObject("M")?.entrySet()
                ?.associate { (key, cams) -> key to cams.asJsonObject["L"].asJsonArray.map { it.asJsonObject["S"].asString } }?.takeIf { it.size == links }
        }
    }

    private fun PanelOnCard.tab(position: Int) {
        tabs()!!.requireView().findViewById<ViewPager2>(R.id.pager).currentItem = position
        SignedInApp.idle()
    }

    @Test
    fun linksACameraToAPgmAndAZone() {
        val c = PanelOnCard.connected(SoltaVoModel.ACTIVE_20_ULTRA, 1) {
            "Porta".toByteArray().copyInto(programming[0x1C]!!, 0) // PGM 1
            programming[0x40]!![1] = 1 // zone 1 in partition A
        }.also { card = it }
        // The station's bound camera (binding one is the station form's job): its serial on the station, the camera in the account.
        val station = SoltaVoSession.getInstance().soltaVo
        station.setAssociatedVideoDevices(arrayListOf("CAM000001"))
        DatabaseHelper.getInstance().dvrDAO.create(Dvr().apply { deviceName = "Garagem"; deviceSerial = "CAM000001"; deviceType = "IPC"; userEmail = station.accountEmail!! })

        c.tab(1)
        assertEquals(mapOf("pgm_1" to listOf("cam_Garagem")), c.link(R.id.rv_pgms, R.id.bt_pgm_camera_selection, 1))

        c.tab(0)
        c.rows(R.id.list_item_recycler_view)[0].findViewById<View>(R.id.zonesButton).performClick()
        SignedInApp.idle()
        assertEquals(mapOf("pgm_1" to listOf("cam_Garagem"), "zone_1" to listOf("cam_Garagem")), c.link(R.id.rv_zones, R.id.bt_camera_selection, 2))
    }
}
