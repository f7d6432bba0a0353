package br.virtus.jfl.amiot.ui.tabfragment.association

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import androidx.viewpager2.widget.ViewPager2
import br.virtus.jfl.amiot.MainActivity
import br.virtus.jfl.amiot.PanelOnCard
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.SignedInApp
import br.virtus.jfl.amiot.domain.SoltaVoModel
import br.virtus.jfl.amiot.ui.cameras.CameraScreens
import br.virtus.jfl.amiot.ui.cftvmanager.CFTVListFragment
import br.virtus.jfl.amiot.ui.cftvplayer.CFTVMainFragment
import br.virtus.jfl.amiot.ui.cftvplayer.selectcameras.SelectCamerasFragment
import br.virtus.jfl.amiot.ui.home.SoltaVoAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowPopupMenu

/**
 * In edit mode (tab menu "associate cameras") a PGM's and a zone's camera button opens the camera
 * list; the picked camera is stored in the station's cloud record when edit mode ends. The DVR is
 * bound to the station in the station form (card menu Edit, Associate cameras, DVR); also one added meanwhile.
 */
@RunWith(RobolectricTestRunner::class)
class CameraLinkTest {
    private var card: PanelOnCard? = null

    @After
    fun stop() {
        PanelOnCard.close(card)
        stopKoin()
    }

    /** Edit mode on, the first row's camera button, camera [camera] (0 the first) picked, edit mode off: the cloud record's links. */
    private fun PanelOnCard.link(list: Int, button: Int, links: Int, camera: Int = 0): Map<String, List<String>>? {
        menu(R.id.action_edit)
        press { rows(list)[0].findViewById(button) }
        SignedInApp.idle()
        press { rows(R.id.cameras_recycler_view, camera + 1)[camera].findViewById(R.id.cb_select_camera) }
        press { SignedInApp.screen(main).view?.findViewById(R.id.bt_finish) }
        SignedInApp.idle()
        menu(R.id.action_edit)
        return SignedInApp.waitFor { links()?.takeIf { it.size == links } }
    }

    /** The camera links of the station's cloud record. */
    private fun links() = station().getAsJsonObject("EntityCameraAssociations")?.getAsJsonObject("M")?.entrySet()
        ?.associate { (key, cams) -> key to cams.asJsonObject["L"].asJsonArray.map { it.asJsonObject["S"].asString } }

    /** The station's cloud record: the whole suite shares the cloud stand-in, it is the one this account's user owns (beside its DVR). */
    private fun station() = app.auth.CognitoSessionManager.getInstance().cachedUserId.let { user ->
        SignedInApp.cloudItems().single { it["UserId"]?.asJsonObject?.get("S")?.asString == user && it.has("AlarmSystemKey") }
    }

    private fun PanelOnCard.tab(position: Int) {
        tabs()!!.requireView().findViewById<ViewPager2>(R.id.pager).currentItem = position
        SignedInApp.idle()
    }

    @Test
    fun bindsADvrInTheStationFormThenLinksItsCameraToAPgmAndAZone() {
        val c = PanelOnCard.signedIn(SoltaVoModel.ACTIVE_20_ULTRA, 1).also { card = it }
        "Porta".toByteArray().copyInto(c.panel.programming[0x1C]!!, 0) // PGM 1
        c.panel.programming[0x40]!![1] = 1 // zone 1 in partition A
        c.press { c.card()?.findViewById(R.id.bt_overflow) }
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(R.id.menu_edit, 0)
        for (id in listOf(R.id.cftv_button, R.id.tvSubscriptionInGracePeriod)) c.press { c.main.findViewById(id) }
        // No DVR yet, so none to bind; the user adds one and comes back through My places to bind it
        SignedInApp.waitFor { c.word(c.main.findViewById(R.id.noDeviceMessage), c.main.getString(R.string.no_cameras_found))?.takeIf { it.isShown } }!!
        assertFalse(c.main.findViewById<View>(R.id.btFinish).isShown)
        CameraScreens.dvr("L10000006", channels = 3)
        CameraScreens.addByHand(c.main, "L10000006")
        CameraScreens.backToList(c.main)
        c.press { c.main.findViewById(R.id.nav_home) }
        c.press { c.rows(R.id.cftvDevicesRecyclerView)[0].findViewById(R.id.rbSelectedDvr) }
        c.press { c.main.findViewById(R.id.btFinish) }
        c.shown { c.main.findViewById(R.id.tvSubscriptionInGracePeriod) } // back to the choice of DVR or IP cameras, its wait over
        c.main.onBackPressedDispatcher.onBackPressed()
        c.press { c.main.findViewById(R.id.bt_save) }
        SignedInApp.waitFor { c.card() }!!
        assertEquals("[{\"S\":\"L10000006\"}]", station().getAsJsonObject("AssociatedVideoDevices")["L"].toString())
        c.connect(PanelOnCard.PASSWORD)!!

        c.tab(1)
        assertEquals(mapOf("pgm_1" to listOf("cam_1")), c.link(R.id.rv_pgms, R.id.bt_pgm_camera_selection, 1))

        c.tab(0)
        c.rows(R.id.list_item_recycler_view)[0].findViewById<View>(R.id.zonesButton).performClick()
        SignedInApp.idle()
        assertEquals(mapOf("pgm_1" to listOf("cam_1"), "zone_1" to listOf("cam_3")), c.link(R.id.rv_zones, R.id.bt_camera_selection, 2, 2))

        // The zone's camera icon opens its camera, camera 3 of the DVR
        c.press { c.rows(R.id.rv_zones)[0].findViewById(R.id.iv_camera_zones) }
        val player = SignedInApp.waitFor { SignedInApp.screen(c.main) as? CFTVMainFragment }!!
        assertEquals(listOf(3), SignedInApp.waitFor { player.livePreviewViewModel.cameras?.takeIf { it.isNotEmpty() } }!!.map { it.number })

        // The Cameras tab's player of the DVR, its camera choice without camera 1: the PGM's link to it goes, the zone's to camera 3 stays
        repeat(3) { if (!c.main.findViewById<View>(R.id.nav_cameras).isShown) c.main.onBackPressedDispatcher.onBackPressed().also { SignedInApp.idle() } }
        c.press { c.main.findViewById(R.id.nav_cameras) }
        val opened = SignedInApp.waitFor { SignedInApp.screen(c.main).takeIf { it !== player && (it is CFTVListFragment || it is CFTVMainFragment) } }!!
        if (opened is CFTVListFragment) CameraScreens.click(SignedInApp.waitFor { runCatching { CameraScreens.row(c.main, "L10000006") }.getOrNull() }!!)
        CameraScreens.playing(SignedInApp.waitFor { SignedInApp.screen(c.main) as? CFTVMainFragment }!!)
        c.menu(R.id.action_menu_select_camera)
        SignedInApp.waitFor { SignedInApp.screen(c.main) as? SelectCamerasFragment }!!
        val cameras = c.rows(R.id.camerasRecyclerView, 3)
        for ((row, chosen) in cameras.zip(listOf(false, true, true))) {
            if (row.findViewById<CheckBox>(R.id.cb_select_camera).isChecked != chosen) c.press { row.findViewById(R.id.cb_select_camera) }
        }
        c.press { c.main.findViewById(R.id.btFinish) }
        assertEquals(mapOf("zone_1" to listOf("cam_3")), SignedInApp.waitFor { links()?.takeIf { it.size < 2 } })
    }

    /** The screen is recreated (the phone turned) while a PGM's camera list is open: the list stays open. */
    @Test
    fun theCameraListStaysOpenWhenThePhoneTurns() {
        SoltaVoAdapter.lastClickTime = null // the card's menu takes no click within 500 ms of the last one, by a clock an earlier test ran on
        val c = PanelOnCard.signedIn(SoltaVoModel.ACTIVE_20_ULTRA, 1).also { card = it }
        "Porta".toByteArray().copyInto(c.panel.programming[0x1C]!!, 0) // PGM 1
        c.press { c.card()?.findViewById(R.id.bt_overflow) }
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(R.id.menu_edit, 0)
        for (id in listOf(R.id.cftv_button, R.id.tvSubscriptionInGracePeriod)) c.press { c.main.findViewById(id) }
        SignedInApp.waitFor { c.word(c.main.findViewById(R.id.noDeviceMessage), c.main.getString(R.string.no_cameras_found))?.takeIf { it.isShown } }!!
        CameraScreens.dvr("L10000008", channels = 3)
        CameraScreens.addByHand(c.main, "L10000008")
        CameraScreens.backToList(c.main)
        c.press { c.main.findViewById(R.id.nav_home) }
        c.press { c.rows(R.id.cftvDevicesRecyclerView)[0].findViewById(R.id.rbSelectedDvr) }
        c.press { c.main.findViewById(R.id.btFinish) }
        c.shown { c.main.findViewById(R.id.tvSubscriptionInGracePeriod) }
        c.main.onBackPressedDispatcher.onBackPressed()
        c.press { c.main.findViewById(R.id.bt_save) }
        SignedInApp.waitFor { c.card() }!!
        c.connect(PanelOnCard.PASSWORD)!!
        c.tab(1)
        c.menu(R.id.action_edit)
        c.press { c.rows(R.id.rv_pgms)[0].findViewById(R.id.bt_pgm_camera_selection) }
        c.rows(R.id.cameras_recycler_view, 3)

        var latest = c.main
        c.main.application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(a: Activity, b: Bundle?) { (a as? MainActivity)?.let { latest = it } }
            override fun onActivityStarted(a: Activity) = Unit
            override fun onActivityResumed(a: Activity) = Unit
            override fun onActivityPaused(a: Activity) = Unit
            override fun onActivityStopped(a: Activity) = Unit
            override fun onActivitySaveInstanceState(a: Activity, b: Bundle) = Unit
            override fun onActivityDestroyed(a: Activity) = Unit
        })
        c.main.recreate()
        c.settle()
        assertTrue(latest !== c.main && SignedInApp.screen(latest) is AssociateCamerasFragment)
    }
}
