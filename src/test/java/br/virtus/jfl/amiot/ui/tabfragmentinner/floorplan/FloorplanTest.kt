/*
 * Drives a connected Active 20 Ultra through a partition's floor plan from start to finish. The
 * openFloorplan helper taps the first row's zones word and switches the inner pager to its second
 * page. It then polls the screen's child fragments until the TabFloorplanFragment shows up. The
 * test answers the gallery request with a PNG written to the cache and places two zones with long
 * presses at fixed points. It checks the positions stored in the database, then goes back and
 * reopens the plan to check that the picture and both labels are still there.
 */
package br.virtus.jfl.amiot.ui.tabfragmentinner.floorplan

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import br.virtus.jfl.amiot.PanelOnCard
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.SignedInApp
import br.virtus.jfl.amiot.data.DatabaseHelper
import br.virtus.jfl.amiot.domain.SoltaVoModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows
import java.io.File

/** A connected partition's floor plan (inner tabs): pick a picture, place two zones from the zone list, leave and come back. */
@RunWith(RobolectricTestRunner::class)
class FloorplanTest {
    /**
     * Held in a field so stop() can close the card even when the test fails partway through.
     */
    private var card: PanelOnCard? = null

    @After
    fun stop() {
        PanelOnCard.close(card)
        stopKoin()
    }

    /**
     * Returns the floor plan fragment, not the screen: it lives in the screen's child fragment
     * manager, and the pager creates it only after the page switch, so waitFor keeps polling until
     * it appears.
     */
    private fun PanelOnCard.openFloorplan(): TabFloorplanFragment {
        press { word(rows(R.id.list_item_recycler_view)[0], main.getString(R.string.zones)) }
        SignedInApp.idle()
        SignedInApp.screen(main).requireView().findViewById<ViewPager2>(R.id.pager).currentItem = 1
        SignedInApp.idle()
        return SignedInApp.waitFor { SignedInApp.screen(main).childFragmentManager.fragments.firstOrNull { it is TabFloorplanFragment } as? TabFloorplanFragment }!!
    }

    @Test
    fun placesTwoZonesOnAPictureThatStays() {
        val c = PanelOnCard.connected(SoltaVoModel.ACTIVE_20_ULTRA, 1) {
            "Sala".toByteArray().copyInto(programming[0x50]!!, 0) // zone 1
            "Cozinha".toByteArray().copyInto(programming[0x50]!!, 9) // zone 2
            programming[0x40]!![1] = 1 // zone 1 in partition A
            programming[0x40]!![7] = 1 // zone 2 in partition A
        }.also { card = it }
        val plan = c.openFloorplan()
        c.dialog("FloorPlanActivity")!!.requireView().findViewById<View>(R.id.bt_gallery).performClick()
        SignedInApp.idle()
        val file = File(c.main.cacheDir, "plan.png") // the gallery's answer
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFFCCDDEE.toInt()) }.compress(Bitmap.CompressFormat.PNG, 100, file.outputStream())
        val shadow = Shadows.shadowOf(c.main)
        // Answers the activity that the gallery button started with RESULT_OK and the file's Uri,
        // as a picture picker would.
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        SignedInApp.idle()
        assertNotNull(plan.binding!!.imageCanvas.image)

        // a long press on the picture offers the partition's zones: the user picks one by its name and taps OK
        for ((zone, x, y) in listOf(Triple("Sala", 60f, 40f), Triple("Cozinha", 200f, 150f))) {
            // The down event sets the touch point, and the long press that follows uses it; the
            // stored positions below equal these x and y values.
            plan.binding!!.imageCanvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
            plan.binding!!.root.performLongClick()
            SignedInApp.idle()
            val rooms = c.dialog("dialog_rooms")!!.requireView()
            c.press { c.word(rooms, zone)?.parent as View? }
            c.press { c.word(rooms, c.main.getString(R.string.dialog_ok)) }
            SignedInApp.idle()
        }
        // Maps each stored row back to its zone's name through the partition, so the check
        // compares names and positions in stored order.
        val placed = DatabaseHelper.getInstance().floorplanZoneDAO.queryForPartition(plan.partition).map { listOf(plan.partition!!.getZoneById(it.zone.id).name, it.posX, it.posY) }
        assertEquals(listOf(listOf("Sala", 60.0, 40.0), listOf("Cozinha", 200.0, 150.0)), placed)
        c.shown { c.word(c.main.findViewById(androidx.appcompat.R.id.action_bar), c.main.getString(R.string.edit)) } // the edit action shows its word

        c.main.onBackPressedDispatcher.onBackPressed() // to the status tabs, and back in
        SignedInApp.idle()
        val again = c.openFloorplan().binding!!.imageCanvas
        assertNotNull(again.image)
        // After leaving and reopening, the canvas labels its sprites with the zone numbers 1 and
        // 2, not with the names.
        assertEquals(listOf("1", "2"), (0 until again.sprites.size()).map { again.sprites.valueAt(it).label })
    }
}
