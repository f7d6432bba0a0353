/*
 * Shows a DVR's cameras as selectable cards and tracks which ones the user picks. Each bind draws
 * one row from the current list: an eye or eye-off icon for the selection state, then a status
 * label chosen by CameraInfo.status (0 offline, 1 online, anything else not available). Tapping
 * the checkbox toggles the camera in selectedCameras, reports the click through ItemClickListener
 * and rebinds every row. updateCameras swaps in a new list, keeps selections by camera number and
 * recomputes allUnavailable, which changes how unavailable rows look.
 */
package br.virtus.jfl.amiot.ui.cftvplayer.selectcameras

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import app.ui.click.ItemClickListener
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.CameraInfo
import br.virtus.jfl.amiot.domain.Device
import app.binding.CardSubscriptionHistoryBinding

class CameraListAdapter(cameras: ArrayList<CameraInfo>) :
    RecyclerView.Adapter<CameraListAdapter.CameraViewHolder>() {

    var cameras = listOf<CameraInfo>()
    /**
     * Selected cameras, matched by CameraInfo equality, so after a refresh updateCameras re-adds
     * the new objects.
     */
    var selectedCameras = hashSetOf<CameraInfo>()
    /**
     * Only updateCameras fills this, with the new-list cameras whose numbers were selected before;
     * checkbox taps leave it untouched.
     */
    val retainedSelection = hashSetOf<CameraInfo>()
    var onDeviceSelected: ((Device?) -> Unit)? = null
    /**
     * True when every camera has status -1, and also for an empty list; init recomputes it from
     * the constructor list.
     */
    var allUnavailable = true

    init {
        this.cameras = cameras
        allUnavailable = isAllUnavailable()
    }

    /**
     * Carries the selection over by number, not by object. Example: numbers 1 and 3 are selected
     * and the new list holds 1 and 2, so camera 1 stays in both sets and 3 is dropped. A number
     * repeated in the new list selects every copy.
     */
    fun updateCameras(newCameras: List<CameraInfo>) {

        retainedSelection.clear()

        val selectedCamerasNumbers = selectedCameras.map { it.number }

        selectedCameras.clear()
        newCameras.forEach {
            if (selectedCamerasNumbers.contains(it.number)) {
                selectedCameras.add(it)
                retainedSelection.add(it)
            }
        }

        cameras = newCameras

        allUnavailable = isAllUnavailable()
    }

    /**
     * all() returns true for an empty list, so having no cameras counts as all unavailable.
     */
    fun isAllUnavailable() = cameras.all { it.status == -1 }


    override fun getItemCount() = cameras.size

    override fun onBindViewHolder(holder: CameraViewHolder, position: Int) {

        val currentItem = cameras[position]

        // Toggles this camera in selectedCameras before the click is reported, so the selection
        // has already changed when it is reported.
        holder.selectCheckBox.setOnClickListener {
            if (selectedCameras.contains(currentItem)) {
                selectedCameras.remove(currentItem)
            } else {
                selectedCameras.add(currentItem)
            }
            // The choice the screen stores on Finish (retainedSelection), and the screen told
            ItemClickListener(6, this, currentItem).onClick(it)
            // Rebinds every row, because the eye icon and the clickability of unavailable rows are
            // set only during binding.
            notifyDataSetChanged()
        }

        // Puts a no-op in place of any listener left on a recycled view before isChecked is set
        // below, so that assignment triggers nothing.
        holder.selectCheckBox.setOnCheckedChangeListener { _, _ -> }

        if (selectedCameras.contains(currentItem)) {
            holder.selectCheckBox.setButtonDrawable(R.drawable.ic_baseline_visibility_24)
            holder.selectCheckBox.buttonDrawable?.setTint(Color.BLACK)

        } else {
            holder.selectCheckBox.setButtonDrawable(R.drawable.ic_baseline_visibility_off_24)
            holder.selectCheckBox.buttonDrawable?.setTint(Color.BLACK)
        }

        holder.selectCheckBox.isChecked = currentItem in selectedCameras

        // The row label is the dialog_camera string, a space, then the camera number.
        val nameString = "${
            AMApplication.applicationContext().getString(R.string.dialog_camera)
        } ${currentItem.number}"
        holder.nameText.text = nameString

        when (currentItem.status) {
            0 -> {
                val statusColor = Color.rgb(229, 56, 53)

                holder.statusText.setText(
                    AMApplication.applicationContext().getString(R.string.camera_offline)
                )
                holder.statusText.setTextColor(statusColor)
                holder.statusText.visibility = View.VISIBLE
                holder.statusIcon.visibility = View.VISIBLE
                holder.statusIcon.setImageResource(R.drawable.ic_camera_offline)
                holder.statusCard.alpha = 1f
            }

            1 -> {
                val statusColor = Color.rgb(0, 128, 0)

                holder.statusText.setText(
                    AMApplication.applicationContext().getString(R.string.camera_online)
                )
                holder.statusText.setTextColor(statusColor)
                holder.statusText.visibility = View.VISIBLE
                holder.statusIcon.visibility = View.VISIBLE
                holder.statusIcon.setImageResource(R.drawable.ic_online)
                holder.statusCard.alpha = 1f
            }

            else -> {
                // Covers any status other than 0 or 1, including -1. When every camera is
                // unavailable, the status is hidden and the card stays opaque; otherwise this row
                // is dimmed to half opacity.
                val statusColor = Color.rgb(229, 56, 53)

                holder.statusText.setText(
                    AMApplication.applicationContext().getString(R.string.camera_not_available)
                )
                holder.statusText.setTextColor(statusColor)
                holder.statusText.visibility = if (allUnavailable) View.GONE else View.VISIBLE
                holder.statusIcon.visibility = if (allUnavailable) View.GONE else View.VISIBLE
                holder.statusIcon.setImageResource(R.drawable.ic_camera_offline)
                holder.statusCard.alpha = if (allUnavailable) 1f else 0.5f
                // An unavailable camera stays tappable if it is already selected, so it can be
                // deselected, or when all cameras are unavailable.
                holder.selectCheckBox.isClickable = currentItem in selectedCameras || allUnavailable
            }
        }

        if (allUnavailable) {
            ConstraintSet().apply {
                clone(holder.statusCard)
                connect(
                    holder.nameText.id,
                    ConstraintSet.TOP,
                    holder.selectCheckBox.id,
                    ConstraintSet.TOP,
                )
                connect(
                    holder.nameText.id,
                    ConstraintSet.BOTTOM,
                    holder.selectCheckBox.id,
                    ConstraintSet.BOTTOM,
                )
            }
        } else {
            ConstraintSet().apply {
                clone(holder.statusCard)
                connect(
                    holder.nameText.id,
                    ConstraintSet.TOP,
                    holder.statusCard.id,
                    ConstraintSet.TOP,
                )
                connect(
                    holder.nameText.id,
                    ConstraintSet.BOTTOM,
                    holder.statusIcon.id,
                    ConstraintSet.TOP,
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CameraViewHolder {

        // The view is inflated unattached; the RecyclerView attaches it itself.
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.card_camera_item, parent, false)

        return CameraViewHolder(CardSubscriptionHistoryBinding.bind(view))
    }

    /**
     * Caches the card's views once per holder so binding avoids repeated lookups.
     */
    inner class CameraViewHolder(binding: CardSubscriptionHistoryBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val nameText = binding.tvCamName
        val statusText = binding.tvStatus
        val selectCheckBox = binding.cbSelectCamera
        val statusIcon = binding.cameraStatusIcon
        val statusCard = binding.cameraStatusCard
    }

}
