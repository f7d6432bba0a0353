/*
 * Adapts a station's zones to RecyclerView rows: one row per entry in `zones`, indexed by adapter
 * position. `addZones` fills `zones` and `inhibitedZones`; in edit mode on an ECR_10W_CLOUD
 * station it also appends a synthetic chock row, so `editMode` and `soltaVo` must be set before
 * zones are added. `onBindViewHolder` decides per row which camera, inhibit-switch and fire-device
 * controls show. Outside edit mode, switch flips go to `ZoneSwitchListener`, which edits
 * `inhibitedZones` and calls `zoneChangeListener`. `inhibitedStates` then reports one flag per
 * row.
 */
package br.virtus.jfl.amiot.ui.tabfragmentinner.zone

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.CardLayoutBinding
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.SoltaVoModel
import br.virtus.jfl.amiot.domain.Entities
import br.virtus.jfl.amiot.domain.FireDeviceStatus
import br.virtus.jfl.amiot.domain.UserProfile
import br.virtus.jfl.amiot.domain.Zone
import br.virtus.jfl.amiot.domain.ZoneStatus
import br.virtus.amiot.utils.SoltaVoHelper
import br.virtus.amiot.utils.ZoneTextView
import java.util.Locale

class ZoneAdapter(
    var cameraMap: MutableMap<String, ArrayList<String>>,
    zoneChangeListener: ZoneChangeListener?,
    val viewModel: CameraSelectionListener?,
    adapterListener: ZoneClickListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val switchListener: ZoneClickListener
    /**
     * Rows in display order; a row's adapter position is its index here.
     */
    val zones: ArrayList<Zone> = ArrayList<Zone>()
    /**
     * Zones marked inhibited. It is shared with ZoneSwitchListener, which adds and removes
     * entries, and is read by `inhibitedStates`.
     */
    val inhibitedZones: HashSet<Zone> = HashSet<Zone>()
    val zoneChangeListener: ZoneChangeListener?

    var selectedCameras: List<String>? = null
    var soltaVo: SoltaVo? = null
    var editMode: Boolean = false
    var userProfile: UserProfile? = null
    var selectionCallback: ((List<String>, List<Int>) -> Unit)? = null


    /**
     * Appends without clearing. A disabled zone gets no row, and an INHIBITED zone goes into both
     * collections, so inputs [A(normal), B(INHIBITED), C(DISABLED)] give rows [A, B] and the set
     * {B}.
     */
    fun addZones(zones: List<Zone>) {
        for (zone in zones) {
            if (zone.status != ZoneStatus.DISABLED) {
                this.zones.add(zone)
            }
            if (zone.status == ZoneStatus.INHIBITED) {
                inhibitedZones.add(zone)
            }
        }
        if (editMode) {
            addChockZone()
        }
    }

    /** Empties the list before the zones are added again. */
    fun clearCollection() {
        zones.clear()
        inhibitedZones.clear()
    }

    /** Takes the zones kept by the screen, with their inhibit state, in place of the shown ones. */
    fun updateCheckedList(checkedZones: List<Zone>) {
        zones.clear()
        inhibitedZones.clear()
        addZones(ArrayList(checkedZones))
        notifyDataSetChanged()
    }

    /**
     * Only ECR_10W_CLOUD stations get the extra row: a zone coded ZONE_11, named with the
     * uppercased chock string and given INHIBITED status. It is placed in `zones` only, not in
     * `inhibitedZones`.
     */
    fun addChockZone() {
        if (soltaVo?.model == SoltaVoModel.ECR_10W_CLOUD) {
            val chockZone = Zone()
            chockZone.code = Entities.ZONE_11
            chockZone.name = appContext2.getString(R.string.chock).uppercase()
            chockZone.status = ZoneStatus.INHIBITED
            zones.add(chockZone)
        }
    }

    override fun getItemCount(): Int {
        return zones.size
    }

    /**
     * Builds one Boolean per row, in row order. For example, rows [A, B, C] with inhibitedZones
     * {B} give [false, true, false].
     */
    val inhibitedStates: ArrayList<Boolean>
        get() {
            val result = ArrayList<Boolean>(zones.size)
            for (i in zones.indices) {
                result.add(inhibitedZones.contains(zones[i]))
            }
            return result
        }

    /**
     * Looks up the application context on every read, so it does not depend on any row's view.
     */
    val appContext2: Context
        get() = AMApplication.AppUtils.getAppContext()

    /**
     * Holders are reused across rows, so each branch below sets every visibility and listener it
     * relies on rather than trusting what an earlier row left.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val zoneViewHolder = holder as ZoneViewHolder
        val zone = zones[position]
        zoneViewHolder.typeView.text = zone.name
        zoneViewHolder.nameView.text = zone.code.defaultName.uppercase(Locale.getDefault())
        zoneViewHolder.statusView.setTextAndBackgroundColor(zone)

        // True when the station lists no video device, or when its first one is null or blank. In
        // that case the open-camera button is hidden and the camera map is not read.
        val isEGARMSS = soltaVo?.getAssociatedVideoDevices()?.firstOrNull().isNullOrBlank()

        val cameraButton = zoneViewHolder.cameraSelectionButton
        val buttonOpenCamera = zoneViewHolder.cameraButton

        if (isEGARMSS)
            buttonOpenCamera.visibility = View.GONE
        else {
            // The camera map is keyed by zone number; zone 4 reads "zone_4". A missing key counts
            // as no cameras.
            val zoneKey = "zone_${zone.code.number}"
            val cameras = cameraMap[zoneKey] ?: arrayListOf()

            // With no cameras, the open button is hidden and disabled, and the selection button
            // reads "none" in the secondary text color.
            if (cameras.isEmpty()) {
                buttonOpenCamera.isEnabled = false
                buttonOpenCamera.visibility = View.GONE
                cameraButton.text = appContext2.getString(R.string.none)
                cameraButton.setTextColor(
                    appContext2.resources.getColor(
                        R.color.text_second_color
                    )
                )
            } else {
                Log.d("ZoneAdapter", "set buttonOpenCamera VISIBLE")
                buttonOpenCamera.visibility = View.VISIBLE
                buttonOpenCamera.isEnabled = true
                // The plural form follows the camera count; two cameras select the resource's
                // quantity string for 2 with 2 filled in.
                cameraButton.text = appContext2.resources.getQuantityString(
                    R.plurals.cameras,
                    cameras.size,
                    cameras.size
                )
                cameraButton.setTextColor(appContext2.resources.getColor(R.color.blue))


                // Opens the cameras mapped to the zone (the edit-mode button picks them): the
                // station's video devices and the zone's channels, "cam_3" as 3.
                buttonOpenCamera.setOnClickListener {
                    selectionCallback?.invoke(
                        soltaVo?.associatedVideoDevices ?: arrayListOf(),
                        cameras.map { it.removePrefix("cam_").toInt() }
                    )
                }
            }
        }

        val switchButton = zoneViewHolder.toggle
        val devicesButton = zoneViewHolder.devicesButton
        // In edit mode only the camera-selection button is shown. It overrides the open-camera
        // visibility set above, and the chock row's status label is hidden.
        if (editMode) {
            if (soltaVo?.model == SoltaVoModel.ECR_10W_CLOUD &&
                zone.code == Entities.ZONE_11) { // chock zone (is a zone too)
                zoneViewHolder.statusView.visibility = View.INVISIBLE
            } else {
                zoneViewHolder.statusView.visibility = View.VISIBLE
            }
            devicesButton.visibility = View.GONE
            switchButton.visibility = View.GONE
            cameraButton.visibility = View.VISIBLE
            buttonOpenCamera.visibility = View.GONE

            // Picks the zone's cameras, keyed by its number as the PGM rows are.
            cameraButton.setOnClickListener {
                viewModel?.onCameraSelected(zone.code.number, zone.name)
            }
        } else {
            cameraButton.visibility = View.GONE
            zoneViewHolder.statusView.visibility = View.VISIBLE

            // Inhibiting is off for ECR_10W_CLOUD and VULCAN_100E. Otherwise it needs a user
            // profile and a zone that is not DISABLED. Stations in group 5 or group 2, or ECR
            // stations, use the profile's per-zone permission; all others need both the profile's
            // general flag and the zone's allowInhibit. The null check comes first in the &&
            // chain, so the profile is non-null where `!!` is used.
            val enabledToInhibit =
                if (soltaVo?.model != SoltaVoModel.ECR_10W_CLOUD && soltaVo?.model != SoltaVoModel.VULCAN_100E) {
                    userProfile != null &&
                            zone.status != ZoneStatus.DISABLED &&
                            if (soltaVo?.let { SoltaVoHelper.getStationGroup(it) } == 5 ||
                                (soltaVo?.let { SoltaVoHelper.getStationGroup(it) } == 2 ||
                                        SoltaVoHelper.isEcrStation(
                                            soltaVo
                                        ))
                            ) {
                                userProfile!!.containsPermissionToInhibitZone(zone)
                            } else {
                                userProfile!!.canInhibitZones && zone.allowInhibit
                            }
                } else {
                    false
                }

            if (enabledToInhibit) {
                switchButton.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the switch's space, so rows stay aligned
                // whether or not they can be inhibited.
                switchButton.visibility = View.INVISIBLE
            }

            // On VULCAN_100E the station's full zone record is looked up by id. The devices button
            // shows when any of its fire devices is registered; a missing zone or an empty device
            // list leaves it invisible.
            if (soltaVo?.model == SoltaVoModel.VULCAN_100E) {
                val zoneAll = soltaVo?.getZoneById(zone.id)
                val enabledDevices = zoneAll?.fireDevices?.any { fireDevice ->
                    fireDevice.status != FireDeviceStatus.NOT_REGISTERED
                } ?: false

                if (enabledDevices) {
                    devicesButton.visibility = View.VISIBLE
                } else {
                    devicesButton.visibility = View.INVISIBLE
                }
            }

            // The old listener is detached before `isChecked` is set, so setting the reused switch
            // does not fire the previous row's listener or this one. The new listener is attached
            // at the end of binding.
            switchButton.setOnCheckedChangeListener(null)
            if (zone.status == ZoneStatus.INHIBITED) {
                switchButton.isChecked = true
                // Each bind resets the set entry to match the zone's stored status.
                inhibitedZones.add(zone)
            } else {
                switchButton.isChecked = false
                inhibitedZones.remove(zone)
            }
        }

        // On VULCAN_100E, tapping the row reports the zone id to the click listener.
        if (soltaVo?.model == SoltaVoModel.VULCAN_100E) {
            zoneViewHolder.rootLayout.setOnClickListener {
                switchListener.onZoneClicked(zone.id)
            }
            // The row's fire devices button (a button takes the tap from the row) opens the same list.
            devicesButton.setOnClickListener { switchListener.onZoneClicked(zone.id) }
        }

        // Each bind gets a new listener tied to this row's zone. In edit mode the switch is
        // hidden, and the listener ignores changes.
        switchButton.setOnCheckedChangeListener(ZoneSwitchListener(this, zone))
    }

    /**
     * Inflates zone_item and wraps it through CardLayoutBinding; the holder reads its views from
     * that binding.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.zone_item, parent, false)
        val binding = CardLayoutBinding.bind(v)
        return ZoneViewHolder(binding)
    }

    /**
     * Casts the binding's views to the types the adapter uses. A layout with different view types
     * would make these casts throw ClassCastException.
     */
    class ZoneViewHolder(binding: CardLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val nameView: TextView = binding.name
        val typeView: TextView = binding.type
        val rootLayout: ConstraintLayout = binding.rootLayout as ConstraintLayout
        val statusView: ZoneTextView = binding.status as ZoneTextView
        val toggle: SwitchCompat = binding.toggle as SwitchCompat
        val cameraButton: ImageView = binding.ivCameraZones as ImageView
        val cameraSelectionButton: AppCompatButton = binding.btCameraSelection as AppCompatButton
        val devicesButton: TextView = binding.devicesButton
    }

    interface ZoneChangeListener {
        fun onZoneChanged()
    }

    interface ZoneClickListener {
        fun onZoneClicked(zoneId: Int)
    }

    /**
     * Called with the zone's number as `cameraIndex` and the zone's name as `deviceSerial`.
     */
    interface CameraSelectionListener {
        fun onCameraSelected(cameraIndex: Int, deviceSerial: String)
    }

    /**
     * Stores the constructor listeners in the vals declared above. Kotlin runs initializers in
     * declaration order, so the values are set before any bind.
     */
    init {
        this.switchListener = adapterListener
        this.zoneChangeListener = zoneChangeListener
    }
}
