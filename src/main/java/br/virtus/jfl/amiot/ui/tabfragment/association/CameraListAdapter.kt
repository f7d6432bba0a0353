/*
 * Shows each camera id as a checkbox row labelled with a localized camera prefix, and keeps the
 * ticked ids in one shared set capped at four. A tap changes that set and then redraws the whole
 * list, so every row works out again whether its box stays enabled.
 */
package br.virtus.jfl.amiot.ui.tabfragment.association

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.databinding.CardAssociationItemBinding
import br.virtus.jfl.amiot.domain.Device

class CameraListAdapter(var cameraList: ArrayList<String>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val maxSelectable = 4

    val selectedCameras = hashSetOf<String>()

    var onItemClickListener: ((Device?) -> Unit)? = null

    inner class CameraViewHolder(binding: CardAssociationItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val nameView = binding.tvCamName
        val checkBox = binding.cbSelectCamera
    }

    override fun getItemCount(): Int {
        return cameraList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever builds CameraViewHolder.
        val viewHolder = holder as CameraViewHolder
        val cam = cameraList[position]

        // Toggles the camera's selection and refreshes the enabled state of all boxes
        viewHolder.checkBox.setOnClickListener {
            // remove returns false when the id was absent, so this one line both clears a ticked
            // camera and adds an unticked one.
            if (!selectedCameras.remove(cam)) selectedCameras.add(cam)
            // A full refresh is needed because reaching or leaving the limit changes the enabled
            // state of other rows, not just this one.
            notifyDataSetChanged()
        }

        viewHolder.checkBox.isChecked = selectedCameras.contains(cam)
        // Ticked rows stay enabled so they can be cleared; once four are ticked, every unticked
        // box is disabled until one is cleared.
        viewHolder.checkBox.isEnabled = selectedCameras.contains(cam) || (selectedCameras.size < maxSelectable)
        val name: String =
            AMApplication.getAppContext().getString(R.string.dialog_camera) + " " + cam
        viewHolder.nameView.text = name
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = CardAssociationItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CameraViewHolder(binding)
    }
}
