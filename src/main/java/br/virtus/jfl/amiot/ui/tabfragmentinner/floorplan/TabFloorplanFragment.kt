/*
 * Shows one alarm partition's floorplan as an image on a canvas, with a marker for each placed
 * zone coloured by that zone's status, and lets the user pick a floorplan image from the gallery
 * or camera, replace it or remove it. onStart resolves the partition from the session using the
 * shared companion PartitionID. It then draws the image, from stored bytes or a saved file path,
 * and the markers stored through the floorplan-zone DAO. onResume redraws or offers the image
 * chooser, onPause writes the partition back, and onStop empties the canvas. The picker result
 * flows through imageLauncher, which rotates, stores and persists the image and then drops the old
 * markers. The AccountUtils downloading flag and imageRequestPending keep the chooser from
 * reopening while a pick is in progress.
 */
package br.virtus.jfl.amiot.ui.tabfragmentinner.floorplan

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Point
import android.media.ExifInterface
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import android.view.ViewGroup

import androidx.core.view.MenuProvider
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope

import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.data.DatabaseHelper
import br.virtus.jfl.amiot.domain.Entities
import br.virtus.jfl.amiot.domain.FloorplanZone
import br.virtus.jfl.amiot.domain.Partition
import br.virtus.jfl.amiot.domain.Zone
import br.virtus.jfl.amiot.domain.ZoneStatus
import br.virtus.jfl.amiot.ui.dialogs.ConfirmActionDialog
import br.virtus.jfl.amiot.ui.dialogs.CustomErrorDialog
import br.virtus.jfl.amiot.ui.dialogs.WaitDialog
import br.virtus.jfl.amiot.ui.dialogs.ZoneSearchDialog
import br.virtus.jfl.amiot.ui.tabfragment.Dismiss
import br.virtus.jfl.amiot.ui.tabfragment.Refreshed
import br.virtus.jfl.amiot.ui.tabfragmentinner.TabInnerCollectionViewModel
import br.virtus.amiot.utils.AccountUtils
import br.virtus.amiot.utils.SoltaVoHelper
import br.virtus.amiot.utils.BitmapUtils
import br.virtus.amiot.utils.ErrorMessageParser
import br.virtus.amiot.utils.Quality
import br.virtus.amiot.utils.Refreshable

import app.binding.FloorplanBinding
import app.dialogs.ChooseImageProviderDialog
import com.github.dhaval2404.imagepicker.ImagePicker
import androidx.activity.result.contract.ActivityResultContracts
import navigation.NavigationHelper
import programming.SoltaVoSession


import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.sql.SQLException
import java.util.Locale

import kotlinx.coroutines.launch

/**
 * Registers itself as the canvas touch listener to record where the user touched, and as the
 * canvas change listener through Refreshable, whose refresh() redraws the image.
 */
class TabFloorplanFragment : Fragment(), OnTouchListener, Refreshable {

    /**
     * Mirrors whether the zone legend layout is shown; the labels menu item toggles it, and the
     * edit and remove actions reset it to false when they hide the legend.
     */
    var labelsVisible: Boolean = false

    /**
     * Set in onStart from the connected station and replaced in updateUi by a lookup on its code;
     * most methods dereference it with !!, so they must only run after onStart found a partition.
     */
    var partition: Partition? = null
    /**
     * Last touch position, already converted to canvas coordinates by the canvas's
     * getTransformedPoint in onTouch.
     */
    var lastTouchPoint: Point? = null
    /**
     * Holds whatever setImageToCanvas last put on the canvas; onResume only loads zones and
     * markers when this is non-null, so a failed decode leaves the markers off.
     */
    private var floorplanBitmap: Bitmap? = null
    var zoneSearchDialog: ZoneSearchDialog? = null
    private var waitingDialog: WaitDialog? = null
    /**
     * Saved and restored across recreation under "selectImageAppIsVisible"; while it is true,
     * promptForFloorplan does not show the chooser.
     */
    private var imageAppVisible = false
    var binding: FloorplanBinding? = null

    /**
     * Ids of every zone of the partition, disabled ones included; rebuilt in onStart and updateUi
     * and handed to ZoneRefreshTask.
     */
    private val selectedZoneIds = ArrayList<Int>()
    private lateinit var chooseImageProviderDialog: ChooseImageProviderDialog
    /**
     * True from the moment the gallery or camera picker is launched until its result is handled,
     * so onResume does not open the chooser again while the picker is in front.
     */
    private var imageRequestPending = false
    private val tabInnerViewModel: TabInnerCollectionViewModel by activityViewModels()
    /**
     * Only the partition's non-disabled zones, filled by refreshZoneList; AddZoneAction looks up
     * the zone to place in this list, so a disabled zone can never get a marker.
     */
    val zones: ArrayList<Zone> =
        ArrayList()
    /**
     * Handles the picker result. On success it decodes the picked image, fixes its rotation,
     * stores it as a PNG file, records the path on the partition and persists it. It then deletes
     * the existing markers. On cancel or failure it only hides the wait dialog and clears the
     * pending flag. The chooser dialog is dismissed first in every case.
     */
    private val imageLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        dismissChooseImageDialog()
        // Any result code other than RESULT_OK, such as a cancelled picker, goes to the else
        // branch at the end.
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            if (data != null) {
                if (result.resultCode == Activity.RESULT_OK) {
                    try {
                        // lock the orientation while the new image is being processed
                        AccountUtils.setFloorPlanDownloading(requireContext(), true)
                        requireActivity().requestedOrientation =
                            ActivityInfo.SCREEN_ORIENTATION_LOCKED
                        try {
                            lifecycleScope.launch {
                                // The picker must return a content uri in the result intent; the
                                // !! throws if it is missing.
                                val uri = data.data!!

                                val bitmap = run {
                                    // A uri without a path yields a null bitmap, which later
                                    // clears floorplanPath and the canvas image.
                                    if (uri.path == null) return@run null
                                    try {
                                        // A separate stream is opened because decodeSampledBitmap
                                        // receives only the uri; this stream is used only to read
                                        // the EXIF orientation.
                                        val inputStream =
                                            requireContext().contentResolver.openInputStream(uri)
                                        // The display size is the target size for the sampled
                                        // decode, so a large photo is not loaded at full
                                        // resolution.
                                        val display = requireActivity().windowManager.defaultDisplay
                                        val width = display.width
                                        val height = display.height
                                        var floorplanBitmap =
                                            BitmapUtils.decodeSampledBitmap(
                                                uri,
                                                requireContext(),
                                                width,
                                                height
                                            )
                                        // Rotation is attempted only when the decode worked and
                                        // the stream opened; otherwise the bitmap is passed on as
                                        // decoded, possibly null.
                                        if (floorplanBitmap != null && inputStream != null && uri.path != null) {
                                            var orientation = ExifInterface.ORIENTATION_NORMAL
                                            try {
                                                val exif = ExifInterface(inputStream)
                                                // A missing tag or an unreadable stream leaves
                                                // ORIENTATION_NORMAL, since the exception is
                                                // swallowed and the default stays.
                                                orientation = exif.getAttributeInt(
                                                    ExifInterface.TAG_ORIENTATION,
                                                    ExifInterface.ORIENTATION_NORMAL
                                                )
                                            } catch (ignored: java.lang.Exception) {
                                            }
                                            val matrix = Matrix()
                                            Log.e("orientation", "" + orientation)
                                            // Only the three plain rotations are corrected;
                                            // mirrored or transposed EXIF values fall through
                                            // unchanged. For example, a 1080×1920 image tagged
                                            // ROTATE_90 is redrawn through a 90° matrix into a new
                                            // 1920×1080 bitmap.
                                            when (orientation) {
                                                ExifInterface.ORIENTATION_NORMAL -> {}
                                                ExifInterface.ORIENTATION_ROTATE_180 -> {
                                                    matrix.postRotate(180f)
                                                    Log.e(BitmapUtils.orientationText, "" + orientation)
                                                    floorplanBitmap = Bitmap.createBitmap(
                                                        floorplanBitmap,
                                                        0,
                                                        0,
                                                        floorplanBitmap.width,
                                                        floorplanBitmap.height,
                                                        matrix,
                                                        true
                                                    )
                                                }

                                                ExifInterface.ORIENTATION_ROTATE_90 -> {
                                                    matrix.postRotate(90f)
                                                    Log.e(BitmapUtils.orientationText, "" + orientation)
                                                    floorplanBitmap = Bitmap.createBitmap(
                                                        floorplanBitmap,
                                                        0,
                                                        0,
                                                        floorplanBitmap.width,
                                                        floorplanBitmap.height,
                                                        matrix,
                                                        true
                                                    )
                                                }

                                                ExifInterface.ORIENTATION_ROTATE_270 -> {
                                                    matrix.postRotate(270f)
                                                    Log.e(BitmapUtils.orientationText, "" + orientation)
                                                    floorplanBitmap = Bitmap.createBitmap(
                                                        floorplanBitmap,
                                                        0,
                                                        0,
                                                        floorplanBitmap.width,
                                                        floorplanBitmap.height,
                                                        matrix,
                                                        true
                                                    )
                                                }
                                            }
                                        }
                                        // The stream is closed after decoding and EXIF reading; a
                                        // close failure is ignored because the bitmap is already
                                        // in memory.
                                        try { inputStream?.close() } catch (ignored: IOException) { }
                                        try {
                                            // Writes the rotated bitmap back over the file at the
                                            // uri's path; if that write throws IOException, the
                                            // whole block yields null even though decoding
                                            // succeeded.
                                            BitmapUtils.saveBitmap(uri.path!!, floorplanBitmap)
                                            floorplanBitmap
                                        } catch (e: IOException) {
                                            Log.e(BitmapUtils.TAG, "fixImageOrientation", e)
                                            null
                                        }
                                    } catch (e: IOException) {
                                        Log.e(BitmapUtils.TAG, "fixImageOrientation", e)
                                        null
                                    }
                                }

                                // The canvas gets the result even when it is null, which clears
                                // any previous image.
                                binding!!.imageCanvas.image = bitmap

                                try {
                                    val partition = partition
                                    if (partition != null) {
                                        if (bitmap != null) {
                                            // The PNG bytes go to a file named after the partition
                                            // id in the app's files directory, for example
                                            // partition 3 gives filesDir/partition_3_floorplan,
                                            // and its absolute path is stored; a write failure
                                            // stores null.
                                            partition.floorplanPath =
                                                saveFloorplanImage(
                                                    requireContext(),
                                                    BitmapUtils.toPngBytes(bitmap)
                                                )
                                        } else {
                                            partition.floorplanPath = null
                                        }
                                        // setImageToCanvas checks floorplanImage before
                                        // floorplanPath. The old bytes must be cleared, or they
                                        // would keep hiding the newly saved file.
                                        if (partition.floorplanImage != null && partition.floorplanImage.isNotEmpty()) {
                                            partition.floorplanImage = null
                                        }

                                        // Persists the new path and cleared bytes so the image
                                        // survives a restart; a database failure is only logged
                                        // and the markers are still deleted below.
                                        DatabaseHelper.getInstance().partitionDAO.update(partition)
                                    }
                                } catch (exc: SQLException) {
                                    Log.e("GeneralError", exc.message, exc)
                                }
                                // Stored marker positions refer to the previous image, so every
                                // marker of the partition is deleted from the database and the
                                // canvas.
                                deleteFloorplanZones(this@TabFloorplanFragment)
                                hideWaitDialog()
                                imageRequestPending = false
                            }
                        } catch (exc: Exception) {
                            hideWaitDialog()
                            AccountUtils.setFloorPlanDownloading(requireContext(), false)
                            requireActivity().requestedOrientation =
                                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                        }
                        // These steps run after the launched block: they refresh zone state, hide
                        // the wait dialog, clear the downloading flag and unlock the orientation.
                        updateUi()
                        hideWaitDialog()
                        AccountUtils.setFloorPlanDownloading(requireContext(), false)
                        requireActivity().requestedOrientation =
                            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                    } catch (e: Exception) {
                        Log.e("GeneralError", e.message, e)
                        AccountUtils.setFloorPlanDownloading(requireContext(), false)
                        imageAppVisible = false
                        val customErrorDialog1 =
                            CustomErrorDialog.CustomErrorDialogFactory.newInstanceWithListener(
                                requireActivity().supportFragmentManager,
                                getString(R.string.load_image_error),
                                DialogDismissCallback(this)
                            )
                        try {
                            customErrorDialog1.show(requireActivity().supportFragmentManager)
                        } catch (ex: Exception) {
                            Log.e("-APP-", ex.message, ex)
                        }
                    }
                } else {
                    promptForFloorplan()
                }
                imageAppVisible = false
            }
        } else {
            // Cancelled or failed pick: clearing the pending flag lets a later onResume offer the
            // chooser again if the partition still has no image.
            hideWaitDialog()
            imageRequestPending = false
        }
    }

    /**
     * Dismissal errors are logged and ignored, for instance when the lateinit dialog was never
     * created or is no longer attached.
     */
    private fun dismissChooseImageDialog() {
        try {
            chooseImageProviderDialog.dismiss()
        } catch (e: Exception) {
            Log.e("FloorPlanActivity", "exc:$e")
        }
    }

    /**
     * Descrição Gets the partition zones id.
     */
    private fun getPartitionZoneIds(): ArrayList<Int> {
        // Gives an empty list when the partition or its zone list is null; unlike refreshZoneList,
        // it keeps disabled zones.
        val ids = ArrayList<Int>()
        partition?.zones?.let { zones ->
            for (zone in zones) {
                ids.add(zone.id)
            }
        }
        return ids
    }

    /**
     * Offers the chooser only when the partition has neither image bytes nor a path, no picker app
     * is marked visible and AccountUtils does not report an image being received. The partition
     * must be non-null, since it is read with !!.
     */
    fun promptForFloorplan() {
        if (partition!!.floorplanImage == null && partition!!.floorplanPath == null
            && !imageAppVisible
        ) {
            try {
                if (!AccountUtils.isFloorPlanReceiving(requireContext())) {
                    showImageProviderDialog()
                }
            } catch (e: Exception) {
                Log.e("FloorPlanActivity", "selectFloorPlan: ", e)
            }
        }
    }

    /**
     * The listener is set on ChooseImageProviderDialog's static field before a fresh dialog is
     * shown, so it must be assigned again on each call. Both picker branches ask for a cropped
     * image of at most 1080×1920 and launch the picker intent through imageLauncher.
     */
    private fun showImageProviderDialog() {
        ChooseImageProviderDialog.listener =
            object : ChooseImageProviderDialog.ChooseImageListener {
                override fun onGallerySelected() {
                    // The gallery branch leaves the chooser open; imageLauncher's callback
                    // dismisses it when the picker returns.
                    showWaitingMessage(getString(R.string.retrieving_image), 60000)
                    imageRequestPending = true
                    ImagePicker.with(this@TabFloorplanFragment).crop().maxResultSize(1080, 1920)
                        .compress(2000).galleryOnly().createIntent { intent ->
                            imageLauncher.launch(intent)
                        }
                }

                // The camera branch dismisses the chooser before starting, then follows the same
                // steps as the gallery branch.
                override fun onCameraSelected() {
                    dismissChooseImageDialog()
                    showWaitingMessage(getString(R.string.retrieving_image), 60000)
                    imageRequestPending = true
                    ImagePicker.with(this@TabFloorplanFragment).crop().maxResultSize(1080, 1920)
                        .compress(2000).cameraOnly().createIntent { intent ->
                            imageLauncher.launch(intent)
                        }
                }

                // Cancelling the chooser leaves the floorplan tab, because there is no image to
                // show.
                override fun onCancel() {
                    tabInnerViewModel.changeTabToZones()
                }
            }
        chooseImageProviderDialog = ChooseImageProviderDialog()
        chooseImageProviderDialog.setStyle(
            DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog
        )
        chooseImageProviderDialog.show(
            requireActivity().supportFragmentManager,
            "FloorPlanActivity"
        )
    }

    /**
     * Stored bytes take priority over the file path. Bytes that fail isValidImage are cleared in
     * memory only, and onPause later writes that change to the database. A path is read with
     * BitmapFactory.decodeFile, which returns null for a missing or unreadable file, so the canvas
     * and floorplanBitmap then become null.
     */
    private fun setImageToCanvas() {
        Log.d("FloorPlan", "setImageToCanvas() called")
        if (partition!!.floorplanImage != null && partition!!.floorplanImage.isNotEmpty()) {
            if (ErrorMessageParser.isValidImage(partition!!.floorplanImage)) {
                val bitmap = BitmapUtils.decodeBitmap(partition!!.floorplanImage, Quality.LOW)
                binding!!.imageCanvas.image = bitmap
                floorplanBitmap = binding!!.imageCanvas.image
            } else {
                partition!!.floorplanImage = null
            }
        } else if (partition!!.floorplanPath != null && partition!!.floorplanPath.isNotEmpty()) {
            val bitmap = BitmapFactory.decodeFile(partition!!.floorplanPath)
            binding!!.imageCanvas.image = bitmap
            floorplanBitmap = binding!!.imageCanvas.image
        }
    }

    /**
     * Rebuilds every marker from the database: the canvas list is emptied first, so calling this
     * twice never duplicates markers. Query failures are logged and leave the canvas without
     * markers.
     */
    private fun setSpritesToCanvas() {
        Log.d("FloorPlanActivity", "setSpritesToCanvas() called")
        val imageCanvas = binding!!.imageCanvas
        imageCanvas.sprites.clear()
        try {
            val floorplanZones = DatabaseHelper.getInstance().floorplanZoneDAO.queryForPartition(partition)
            Log.d("FloorPlanActivity", "setSpritesToCanvas() partition: $partition")
            for (floorplanZone in floorplanZones) {
                Log.w("FloorPlanActivity", "floorplanZone: " + floorplanZone.id)
                addSpriteToPanel2(floorplanZone)
            }
        } catch (e: SQLException) {
            Log.w("FloorPlanActivity", e.message, e)
        }
    }

    /**
     * Draws one stored floorplan zone as a marker at its saved position and scale. If the zone no
     * longer exists in the partition, the stored record is deleted. Disabled zones are neither
     * drawn nor deleted.
     */
    fun addSpriteToPanel2(floorplanZone: FloorplanZone) {
        Log.d("FloorPlanActivity", "addSpriteToPanel() called with: floorplanZone = [$floorplanZone]")
        try {
            val zone = partition!!.getZoneById(floorplanZone.zone.id)
            Log.d("FloorPlanActivity", "addSpriteToPanel() called with: floorplanZone = [$zone]")
            if (zone != null) {
                if (zone.status !== ZoneStatus.DISABLED) {
                    val spriteColor = getZoneColor(zone)
                    // The label is the zone's default name, trimmed, lower-cased and stripped of
                    // its prefix; for example "Zona 12 " becomes "zona 12" and then "12". The
                    // marker colour comes from getZoneColor.
                    binding!!.imageCanvas.addSprite(
                        floorplanZone.id,
                        zone.code.defaultName.trim { it <= ' ' }
                            .lowercase(Locale.getDefault())
                            .replace("zona ", "").replace("zone ", ""),
                        floorplanZone.posX, floorplanZone.posY, floorplanZone.scale, spriteColor
                    )
                }
            } else {
                // Deleting the orphaned record keeps later redraws from finding it again.
                DatabaseHelper.getInstance().floorplanZoneDAO.delete(floorplanZone)
            }
        } catch (ex: SQLException) {
            Log.e("FloorPlanActivity", ex.message, ex)
        }
    }

    /**
     * Rebuilds zones in place, without replacing the list, and keeps only zones whose status is
     * not DISABLED.
     */
    private fun refreshZoneList() {
        zones.clear()
        if (!partition!!.zones.isEmpty()) {
            zones.addAll(partition!!.zones.filter { it.status !== ZoneStatus.DISABLED })
        }
        ZoneRadioAdapter(requireContext(), zones)
    }

    /**
     * Holds the most recently created confirmation dialog, for either replacing or removing the
     * image.
     */
    var editDialog: ConfirmActionDialog? = null

    /**
     * Returns the absolute path of the written file, or null on an IOException. The file name
     * depends only on the partition id, so a new image overwrites the previous one for the same
     * partition.
     */
    private fun saveFloorplanImage(context: Context, image: ByteArray): String? {
        val file = File(context.filesDir, "partition_" + partition?.id + "_floorplan")
        try {
            FileOutputStream(file).use { outputStream -> outputStream.write(image) }
            return file.absolutePath
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    companion object {

        /**
         * Shared by every instance of this fragment. The value -1 means no partition has been
         * chosen yet, in which case onStart reads it from the activity's intent extras. It is
         * saved in the instance state and written through AccountUtils.saveLastFloorPlan.
         */
        var PartitionID: Int? = -1

        /**
         * Removes every stored floorplan zone of the fragment's partition and then empties the
         * canvas marker list, so the database and the screen stay in step.
         */
        private fun deleteFloorplanZones(fragment: TabFloorplanFragment) {
            DatabaseHelper.getInstance().floorplanZoneDAO.deleteForPartition(fragment.partition)
            val imageCanvas = fragment.binding!!.imageCanvas
            imageCanvas.sprites.clear()
        }
        /**
         * Maps each zone status to a marker colour. For example, IN_SHOOTING gives RED,
         * LOW_BATTERY gives YELLOW and OPENED gives BLUE; any status not listed falls back to
         * BLACK, like DISABLED.
         */
        fun getZoneColor(zone: Zone): Panel.SpriteColor {
            return when (zone.status) {
                ZoneStatus.NORMAL,
                ZoneStatus.CLOSED,
                -> Panel.SpriteColor.GREEN
                ZoneStatus.IN_ALARM,
                ZoneStatus.IN_SHOOTING, -> Panel.SpriteColor.RED
                ZoneStatus.INHIBITED, -> Panel.SpriteColor.GRAY
                ZoneStatus.PARTIALLY_DISABLED,
                ZoneStatus.DISABLED, -> Panel.SpriteColor.BLACK
                ZoneStatus.IN_SHORT_CIRCUIT,
                ZoneStatus.LOW_BATTERY,
                ZoneStatus.OPENED_TAMPER,
                ZoneStatus.NO_SIGNAL,
                ZoneStatus.PROBLEM,
                -> Panel.SpriteColor.YELLOW
                ZoneStatus.IN_TEST -> Panel.SpriteColor.ORANGE
                ZoneStatus.OPENED -> Panel.SpriteColor.BLUE
                else -> Panel.SpriteColor.BLACK
            }
        }
    }

    /**
     * Deletes one placed marker by its floorplan-zone id. A null id does nothing. On a database
     * error the canvas entry is left in place and the error is logged.
     */
    internal class DeleteZoneAction(private val fragment: TabFloorplanFragment) : ((Int?) -> Unit) {
        override fun invoke(zoneId: Int?) {
            if (zoneId != null) {
                try {
                    val floorplanZone = DatabaseHelper.getInstance().floorplanZoneDAO.queryForId(zoneId)
                    DatabaseHelper.getInstance().floorplanZoneDAO.delete(floorplanZone)
                    fragment.binding!!.imageCanvas.sprites.remove(zoneId)
                } catch (e: SQLException) {
                    Log.e("GeneralError", e.message, e)
                }
            }
        }
    }

    /**
     * Places a zone on the floorplan. It looks up zoneId in the enabled zones list, stores a new
     * floorplan zone at the given position with the canvas's current scale, then redraws all
     * markers from the database. An id that matches no zone in the list does nothing.
     */
    internal class AddZoneAction(private val receiver: TabFloorplanFragment) : ((Int, Double?, Double?) -> Unit) {
        override fun invoke(zoneId: Int, posX: Double?, posY: Double?) {

            for (zone in receiver.zones) {
                if (zone.id == zoneId) {
                    val floorplanZone = FloorplanZone(receiver.partition, zone)
                    // Both coordinates must be non-null once a matching zone is found; the !!
                    // throws otherwise.
                    floorplanZone.posX = posX!!
                    floorplanZone.posY = posY!!
                    floorplanZone.scale = receiver.binding!!.imageCanvas.scale
                    try {
                        DatabaseHelper.getInstance().floorplanZoneDAO.create(floorplanZone)
                        // Clearing and reloading everything, rather than adding one sprite, gives
                        // the new marker the id the database assigned to it.
                        receiver.binding!!.imageCanvas.sprites.clear()
                        receiver.setSpritesToCanvas()
                    } catch (e: Exception) {
                        Log.d("FloorPlanActivity", "addZone: ", e)
                    }

                }
            }
        }
    }

    /**
     * On recreation this restores the picker-visible flag, the shared PartitionID and the
     * downloading flag saved by onSaveInstanceState before the layout is inflated. A null
     * PartitionID is recorded as -1.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (savedInstanceState != null) {
            imageAppVisible = savedInstanceState.getBoolean("selectImageAppIsVisible")
            PartitionID = savedInstanceState.getInt("PartitionID")
            AccountUtils.setFloorPlanDownloading(
                AMApplication.getAppContext(), savedInstanceState.getBoolean("isDownloadingImage")
            )
            AccountUtils.saveLastFloorPlan(PartitionID ?: -1, requireContext())
        }

        val viewRoot = inflater.inflate(R.layout.tab_floorplan_fragment, container, false)
        binding = FloorplanBinding.bind(viewRoot)
        return binding!!.root
    }

    /**
     * Restores a sensor-driven portrait orientation and drops the binding; no binding!! access may
     * run after this point.
     */
    override fun onDestroy() {
        super.onDestroy()
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        binding = null
    }

    /**
     * Writes the partition back on every pause, including image fields cleared by setImageToCanvas
     * or the edit and remove actions.
     */
    override fun onPause() {
        try {
            DatabaseHelper.getInstance().partitionDAO.update(partition)
        } catch (e: SQLException) {
            Log.e("GeneralError", e.message, e)
        }
        super.onPause()
    }

    /**
     * Returns to the home screen when no station is current. Otherwise it closes a leftover
     * chooser and either redraws the stored image with its zones and markers, or offers the
     * chooser when no image exists and no pick is pending.
     */
    override fun onResume() {
        super.onResume()
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        if (SoltaVoSession.getInstance().currentStation == null) {
            NavigationHelper.findNavController(this).navigate(R.id.nav_home, null, null)
        } else {
            // The isInitialized check is needed because the chooser is lateinit and exists only
            // after showImageProviderDialog has run.
            if (::chooseImageProviderDialog.isInitialized) {
                chooseImageProviderDialog.dismiss()
            }
            if (partition != null) {
                // Stored bytes or a stored path (where a picked image is saved) are drawn here;
                // promptForFloorplan offers the chooser only when both fields are null.
                if (partition!!.floorplanImage != null || partition!!.floorplanPath != null) {
                    setImageToCanvas()
                    if (floorplanBitmap != null) {
                        refreshZoneList()
                        setSpritesToCanvas()
                    }
                } else if (!imageRequestPending) {
                    promptForFloorplan()
                }
            }
        }
    }

    /**
     * A zone search dialog still on screen is dismissed before saving. The saved keys are the ones
     * onCreateView reads back, and a null PartitionID is written as -1.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        try {
            if (zoneSearchDialog?.isAdded == true) {
                zoneSearchDialog?.dismiss()
            }
        } catch (e: Exception) {
            Log.e("FloorPlanActivity", "dismissFragmentDialogWhenRotate: ", e)
        }
        outState.putBoolean("selectImageAppIsVisible", imageAppVisible)
        outState.putBoolean(
            "isDownloadingImage",
            AccountUtils.isFloorPlanReceiving(requireContext())
        )
        outState.putInt("PartitionID", PartitionID ?: -1)
        super.onSaveInstanceState(outState)
    }

    /**
     * Wires the canvas listeners, resolves the partition and, when it has an image, draws the
     * zones, image and markers. With no connected session the partition becomes null, nothing is
     * drawn, and later calls that use partition!! must not run.
     */
    override fun onStart() {
        super.onStart()
        binding!!.imageCanvas.setOnTouchListener(this)
        binding!!.imageCanvas.canvasChangedListener = this

        Log.d("FloorPlanActivity", "getPartitionFromIntent() called")
        partition = if (SoltaVoSession.getInstance().isConnected) {
            // Only the -1 default is replaced from the intent, and the intent must carry extras; a
            // value restored from saved state is kept.
            if (PartitionID != null && PartitionID == -1) {
                PartitionID = requireActivity().intent.extras!!.getInt("PartitionID")
            }
            AccountUtils.saveLastFloorPlan(PartitionID ?: -1, requireContext())
            Log.d("FloorPlanActivity", "getPartitionFromIntent() called: $PartitionID")
            SoltaVoSession.getInstance().soltaVo.getPartitionById(PartitionID ?: -1)
        } else {
            null
        }

        if (partition != null) {
            selectedZoneIds.clear()
            selectedZoneIds.addAll(getPartitionZoneIds())
            if (partition != null && (partition!!.floorplanImage != null || partition!!.floorplanPath != null)) {
                refreshZoneList()
                setImageToCanvas()
                Log.d("FloorPlanActivity", "setUpUi() image: " + partition!!.floorplanImage)
                setSpritesToCanvas()
            }
        } else Log.d("FloorPlanActivity", "setUpUi() called is partition null!!!")
        // Long presses on the root view are handled by ZoneLongClickListener, which receives this
        // fragment.
        binding!!.root.setOnLongClickListener(ZoneLongClickListener(this))
    }

    /**
     * Dropping the image and markers when the fragment stops releases the bitmap; onStart rebuilds
     * both.
     */
    override fun onStop() {
        binding!!.imageCanvas.let { panel ->
            panel.image = null
            panel.sprites.clear()
        }
        super.onStop()
    }

    /**
     * Only records the touch point in canvas coordinates; returning false leaves the touch to the
     * canvas's own handling.
     */
    override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
        lastTouchPoint = binding!!.imageCanvas.getTransformedPoint(
            Point(motionEvent!!.x.toInt(), motionEvent.y.toInt())
        )
        return false
    }

    /**
     * Adds the floorplan menu, tied to the view lifecycle and active only while the fragment is
     * RESUMED. It observes the parent view model for refresh events and adapts the colour legend
     * to the station type.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_tab_floorplan, menu)
                val manageUsersItem = menu.findItem(R.id.action_manage_users)

                // The manage-users item is visible only for the listed model types; a station,
                // model or type that is null hides it.
                SoltaVoSession.getInstance().getSoltaVo()?.model?.type?.let {
                    when (it) {
                        "sc18",
                        "sc32",
                        "qc1002",
                        "qc1001",
                        -> manageUsersItem.isVisible = true

                        else -> manageUsersItem.isVisible = false
                    }
                } ?: let { manageUsersItem.isVisible = false }

                menu.findItem(R.id.action_edit).isVisible = true
                menu.findItem(R.id.action_remove).isVisible = true
                menu.findItem(R.id.action_labels).isVisible = true
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    // Toggles the legend. When shown, it is centred and gets a touch listener that
                    // receives this fragment.
                    R.id.action_labels -> {
                        if (labelsVisible) {
                            binding!!.zoneItemRootLegendLayout.visibility = View.GONE
                            labelsVisible = false
                        } else {
                            binding!!.zoneItemRootLegendLayout.visibility = View.VISIBLE
                            binding!!.zoneItemRootLegendLayout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL)
                            labelsVisible = true
                            binding!!.zoneItemRootLegendLayout.setOnTouchListener(
                                HideInfoOnTouchListener(this@TabFloorplanFragment)
                            )
                        }
                    }

                    // Masters go to the user list and other users go to their own user editor.
                    // Returning false here, unlike the other handled items, reports the item as
                    // not consumed.
                    R.id.action_manage_users -> {
                        val userProfile = SoltaVoSession.getInstance().getSoltaVo()?.userProfile

                        if (userProfile != null) {
                            if (userProfile.user == Entities.MASTER_USER) {
                                tabInnerViewModel.navigateToSoltaVoUsersFragment()
                            } else {
                                tabInnerViewModel.navigateToEditSoltaVoUserFragment()
                            }
                        }
                        return false
                    }

                    // The legend is hidden first so it does not cover the confirmation dialog.
                    R.id.action_edit -> {
                        if (labelsVisible) {
                            binding!!.zoneItemRootLegendLayout.visibility = View.GONE
                            labelsVisible = false
                        }

                        val message = getResources().getString(R.string.replace_image_confirmation)
                        val title = getResources().getString(R.string.editing_image)
                        val btnMsg = getResources().getString(R.string.dialog_ok)
                        try {
                            editDialog = ConfirmActionDialog()
                            // ConfirmActionDialog reads its action, texts and title from static
                            // fields, so they must be set before every show.
                            ConfirmActionDialog.action = "editing_floor_plan"
                            ConfirmActionDialog.message = message
                            ConfirmActionDialog.confirmText = btnMsg
                            ConfirmActionDialog.title = title
                            editDialog!!.retainInstance = true
                            // On confirmation the image, the markers, the stored floorplan zones
                            // and both image fields are cleared; onPause later persists the
                            // cleared fields.
                            editDialog!!.onEditFloorPlan = {
                                try {
                                    binding!!.imageCanvas.image = null
                                    binding!!.imageCanvas.sprites.clear()
                                    deleteFloorplanZones(this@TabFloorplanFragment)
                                    partition!!.floorplanImage = null
                                    partition!!.floorplanPath = null
                                } catch (ex: Exception) {
                                    Log.e("GeneralError", ex.message, ex)
                                }
                            }
                            if (editDialog != null) {
                                // Once the edit is confirmed, promptForFloorplan finds both image
                                // fields null and can offer the chooser for the replacement.
                                editDialog!!.onFloorPlanEditDone = {
                                    promptForFloorplan()
                                }
                            }
                            if (editDialog != null) {
                                editDialog!!.setStyle(
                                    DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog
                                )
                            }
                            if (editDialog != null) {
                                editDialog!!.isCancelable = true
                            }
                            if (editDialog != null) {
                                editDialog!!.show(
                                    requireActivity().supportFragmentManager, ""
                                )
                            }
                        } catch (e: Exception) {
                            Log.e("FloorPlanActivity", "editFloorPlanConfirmation: ", e)
                        }
                    }

                    R.id.action_remove -> {
                        if (labelsVisible) {
                            binding!!.zoneItemRootLegendLayout.visibility = View.GONE
                            labelsVisible = false
                        }

                        val message =
                            getResources().getString(R.string.removing_image_confirmation)
                        val title = getResources().getString(R.string.removing_image)
                        val btnMsg = getResources().getString(R.string.dialog_delete)
                        try {

                            editDialog = ConfirmActionDialog()
                            ConfirmActionDialog.action = "deleting_floor_plan"
                            ConfirmActionDialog.message = message
                            ConfirmActionDialog.confirmText = btnMsg
                            ConfirmActionDialog.title = title
                            editDialog!!.retainInstance = true
                            // Removal clears the same state as editing, but then switches to the
                            // Zones tab instead of prompting for a new image.
                            editDialog!!.onDeleteFloorPlan = {
                                try {
                                    binding!!.imageCanvas.image = null
                                    binding!!.imageCanvas.sprites.clear()
                                    deleteFloorplanZones(this@TabFloorplanFragment)
                                    partition!!.floorplanImage = null
                                    partition!!.floorplanPath = null
                                    imageAppVisible = false
                                    tabInnerViewModel.changeTabToZones()
                                } catch (ex: SQLException) {
                                    Log.e("GeneralError", ex.message, ex)
                                }
                            }
                            if (editDialog != null) {
                                editDialog!!.setStyle(
                                    DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog
                                )
                            }
                            if (editDialog != null) {
                                editDialog!!.isCancelable = true
                            }
                            if (editDialog != null) {
                                editDialog!!.show(
                                    requireActivity().supportFragmentManager, ""
                                )
                            }
                        } catch (e: Exception) {
                            Log.e("FloorPlanActivity", "deleteImageMenuOptionTreatment: ", e)
                        }
                    }

                    else -> return false
                }
                return true
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)

        // observers

        Log.d("FloorPlanActivity", "implement setupParentViewModelListener")
        // Both Refreshed and Dismiss events rerun updateUi to reload the partition and its zones;
        // other events are ignored.
        tabInnerViewModel.uiState.observe(viewLifecycleOwner) { event ->
            Log.d("FloorPlanActivity", "implement Status When")
            when (event) {
                Refreshed,
                Dismiss,
                -> {
                    updateUi()
                }

                else -> Unit
            }
        }
        // ECR models hide the inhibited and disabled legend entries. Vulcan stations hide the
        // opened and inhibited entries, relabel three others and show the in-test entry.
        if (SoltaVoSession.getInstance() != null) {
            val station = SoltaVoSession.getInstance().soltaVo
            if (station != null) {
                if (SoltaVoHelper.isEcrModel(station.model)) {
                    binding!!.tvInhibited.visibility = View.GONE
                    binding!!.tvDisabled.visibility = View.GONE
                } else if (SoltaVoHelper.isVulcanStation(station)) {
                    binding!!.tvOpenned.visibility = View.GONE
                    binding!!.tvInhibited.visibility = View.GONE
                    binding!!.tvDisabled.text =
                        getString(R.string.zone_status_partially_disabled)
                    binding!!.legendTextGreen.text = getString(R.string.zone_status_normal)
                    binding!!.legendTextRed.text = getString(R.string.zone_status_in_alarm)
                    binding!!.tvInTest.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * When connected with a partition, this leaves the screen for stations that are not Vulcan if
     * the partition is inactive or the user lacks arm permission. It then reloads the partition
     * from the station, runs the zone refresh and rebuilds the zone list. The wait dialog is
     * hidden in every case.
     */
    private fun updateUi() {
        Log.d("FloorPlanActivity", "onUpdateUI() called: ${SoltaVoSession.getInstance().isConnected}")
        if (SoltaVoSession.getInstance().isConnected && partition != null) {
            val soltaVoSession = SoltaVoSession.getInstance()
            try {
                val station = soltaVoSession.soltaVo
                if (!SoltaVoHelper.isVulcanStation(station)) {
                    if (!partition!!.isActive || !station.userProfile!!.containsPermissionToArmPartition(
                            partition!!
                        )
                    ) {
                        NavigationHelper.findNavController(this).navigateUp()
                    }
                }
            } catch (t: Throwable) {
                Log.e("GeneralError", t.message, t)
            }

            // The partition object is replaced by the station's current one with the same code, so
            // later reads see fresh zone states; the station must be non-null here.
            partition = SoltaVoSession.getInstance().getSoltaVo()!!
                .getPartitionByCode(partition!!.code)
            selectedZoneIds.clear()
            selectedZoneIds.addAll(getPartitionZoneIds())
            val handler
            = ZoneRefreshTask(this, selectedZoneIds)
            // ZoneRefreshTask gets the freshly collected zone ids and runs as one batch through
            // the station DAO.
            DatabaseHelper.getInstance().soltaVoDAO.callBatchTasks(
                handler
            )
            refreshZoneList()
        }
        hideWaitDialog()
    }

    /**
     * Any previous wait dialog is dismissed first so only one is shown. The new one cannot be
     * cancelled by the user and is shown under the "waiting_fragment" tag with a 60000 value.
     */
    private fun showWaitingMessage(aMessage: String, timeout: Long) {
        val message = aMessage
        Log.d("FloorPlanActivity", "showWaitingMessage() called with: message = [$message]")
        try {
            waitingDialog?.dismissAllowingStateLoss()
            waitingDialog = null
        } catch (t: Throwable) {
        }
        waitingDialog =
            WaitDialog.WaitDialogFactory.getInstanceWithTag(message, requireActivity().supportFragmentManager, false, "waiting_fragment")
        waitingDialog!!.setCancelable(false)
        waitingDialog!!.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)
        waitingDialog!!.showDialog(
            requireActivity().supportFragmentManager,
            true,
            60000,
            "waiting_fragment"
        )
    }


    /**
     * The dialog is found by its tag rather than through the field, so a dialog shown before the
     * fragment was recreated can still be closed; errors are logged.
     */
    private fun hideWaitDialog() {
        try {
            waitingDialog = requireActivity().supportFragmentManager.findFragmentByTag(
                "waiting_fragment"
            ) as WaitDialog?
            if (waitingDialog != null) {
                waitingDialog!!.dismissAllowingStateLoss()
            }
        } catch (e: Exception) {
            Log.e("FloorPlanActivity", "hideWaitDialog: ", e)
        }
    }

    /**
     * Called through Refreshable when the canvas changes; it only reloads the image, and markers
     * are left as they are.
     */
    override fun refresh() {
        if (partition != null) {
            setImageToCanvas()
        }
    }
}
