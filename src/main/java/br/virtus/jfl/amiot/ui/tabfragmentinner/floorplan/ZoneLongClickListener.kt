/*
 * A long press on the floor plan either offers to delete the zone marker under the fragment's last
 * touch point or offers to place a zone there. The partition's stored floor plan zones are read
 * from the DAO, and the first one whose marker lies within 35 pixels of the touch counts as hit. A
 * hit opens ConfirmActionDialog with a DeleteZoneAction. Otherwise, a touch on the image opens
 * ZoneSearchDialog with an AddZoneAction, or an error dialog if the fragment has no zones.
 */
package br.virtus.jfl.amiot.ui.tabfragmentinner.floorplan

import android.util.Log
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.data.DatabaseHelper
import br.virtus.jfl.amiot.domain.FloorplanZone
import br.virtus.jfl.amiot.ui.dialogs.ConfirmActionDialog
import br.virtus.jfl.amiot.ui.dialogs.CustomErrorDialog
import br.virtus.jfl.amiot.ui.dialogs.ZoneSearchDialog
import java.sql.SQLException
import kotlin.math.pow
import kotlin.math.sqrt

class ZoneLongClickListener(private val fragment: TabFloorplanFragment) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        var touchedZone: FloorplanZone? = null
        try {
            val dao = DatabaseHelper.getInstance().floorplanZoneDAO
            for (zone in dao.queryForPartition(fragment.partition)) {
                val point = fragment.lastTouchPoint
                // Compares the touch with the marker in scaled-image pixels, without the centring
                // offset, which is the space getTransformedPoint returns. Example: posX 500 at
                // zone scale 1.0 and panel scale 0.54 gives 270; a touch at (280, 300) against a
                // marker at (270, 290) is sqrt(200) ≈ 14 pixels away, so it is a hit.
                if (point != null && sqrt(
                        (point.x - (zone.posX / zone.scale) * fragment.binding!!.imageCanvas.scale).pow(
                            2.0
                        ) +
                            (point.y - (zone.posY / zone.scale) * fragment.binding!!.imageCanvas.scale).pow(
                                2.0
                            )
                    ) < 35
                ) {
                    touchedZone = zone
                    break
                }
            }
        } catch (ex: SQLException) {
            // After a database error touchedZone stays null, so the press is handled as a touch on
            // empty space.
            Log.e("GeneralError", ex.message, ex)
        }
        if (touchedZone != null) {
            // id is the floor plan record's own id, which keys the sprite and is passed as
            // zoneIndex; zoneId is the linked zone's id, used to read its name.
            val id = touchedZone.id
            val zoneId = touchedZone.zone.id
            try {
                val partition = fragment.partition!!
                val zone = partition.getZoneById(zoneId)
                val message =
                    fragment.resources.getString(R.string.deleting_zone_confirmation) + " \""
                        .toString() + zone.name + "\"?"
                val title = fragment.resources.getString(R.string.deleting_zone)
                val confirmText = fragment.resources.getString(R.string.dialog_delete)
                val confirmDialog = ConfirmActionDialog()
                // These values are assigned on ConfirmActionDialog itself rather than on the
                // instance, so they must be set before show and are shared by every instance.
                ConfirmActionDialog.action = "deleting_zone"
                ConfirmActionDialog.message = message
                ConfirmActionDialog.title = title
                ConfirmActionDialog.confirmText = confirmText
                ConfirmActionDialog.zoneIndex = id
                confirmDialog.retainInstance = true
                fragment.editDialog = confirmDialog
                confirmDialog.onZoneConfirmed = DeleteZoneOptionTreatment(fragment)
                fragment.editDialog?.setStyle(
                    DialogFragment.STYLE_NORMAL,
                    R.style.CustomAlertDialog
                )
                fragment.editDialog?.isCancelable = true
                fragment.editDialog?.show(
                    fragment.requireActivity().supportFragmentManager,
                    ""
                )
            } catch (ex: Exception) {
                Log.e("GeneralError", ex.message, ex)
            }
        } else {
            val img = fragment.binding!!.imageCanvas.image
            val point = fragment.lastTouchPoint
            // A touch counts as on the image when both coordinates lie in 0..width and 0..height
            // of the current image, which is the scaled copy once drawn. Example: a 1080x540 image
            // rejects y = 541.
            val isOut = (point == null ||
                img == null || point.x < 0 || point.y < 0 ||
                point.x > img.width || point.y > img.height)
            if (!isOut) {
                val zones = fragment.zones
                if (zones.isEmpty()) {
                    val fm: FragmentManager = fragment.requireActivity().supportFragmentManager
                    val message = fragment.getString(R.string.empty_zone_list)
                    // Reuses a dialog already registered under this tag; its listener is cleared
                    // so one set during earlier use is not called.
                    var errorDialog = fm.findFragmentByTag("custom_error_dialog") as CustomErrorDialog?
                    if (errorDialog == null) {
                        errorDialog = CustomErrorDialog()
                    }
                    errorDialog.retainInstance = true
                    errorDialog.message = message
                    errorDialog.listener = null
                    try {
                        errorDialog.show(fragment.requireActivity().supportFragmentManager)
                    } catch (e: Exception) {
                        Log.e("-JFL-", e.message, e)
                    }
                } else {
                    // point is non-null here, because isOut already checked it.
                    val x = point!!.x.toDouble()
                    val y = point.y.toDouble()
                    val adapter = ZoneRadioAdapter(
                        fragment.requireContext(),
                        zones
                    )
                    try {
                        fragment.zoneSearchDialog = ZoneSearchDialog(adapter,
                            ShowAddZoneDialog(fragment))
                        fragment.zoneSearchDialog!!.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)
                        fragment.zoneSearchDialog!!.show(
                            fragment.requireActivity().supportFragmentManager, "dialog_rooms")
                        // The touch coordinates are handed to the dialog only after show is
                        // called, as latitude and longitude in scaled-image pixels.
                        fragment.zoneSearchDialog!!.latitude = x
                        fragment.zoneSearchDialog!!.longitude = y
                    } catch (e: Exception) {
                        Log.e("FloorPlanActivity", "showAddZoneDialog: ", e)
                    }
                }
            }
        }
        // Reports the long click as not consumed, even when a dialog was shown.
        return false
    }
}

/** Deletes the confirmed floor plan zone and its sprite. */
internal typealias DeleteZoneOptionTreatment = TabFloorplanFragment.DeleteZoneAction

/** Places the zone picked in the search dialog at the touched point. */
internal typealias ShowAddZoneDialog = TabFloorplanFragment.AddZoneAction
