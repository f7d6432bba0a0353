/*
 * Binds a list of Pgm items to rows that show a name, an upper-cased code, an on/off switch, a
 * camera icon and a camera button. For each row, onBindViewHolder detaches the old checked
 * listener, fills the views from the Pgm, and then attaches a fresh PgmCheckedListener, so setting
 * isChecked from data never fires a listener. Camera channels are looked up in cameraMap by "pgm_"
 * plus the code number. Afterwards, readOnly and profile decide which views are visible and
 * whether the switch is enabled.
 */
package br.virtus.jfl.amiot.ui.tabfragment.pgm

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.SoltaVoModel
import br.virtus.jfl.amiot.domain.Entities
import br.virtus.jfl.amiot.domain.Pgm
import br.virtus.jfl.amiot.domain.UserProfile
import br.virtus.amiot.utils.SoltaVoHelper
import app.ui.click.ClickAction
import app.ui.click.MultiClickListener
import br.virtus.jfl.amiot.databinding.PgmItemBinding
import kotlin.jvm.internal.Ref
import app.listeners.PgmCheckedListener
import java.util.Locale

class PgmAdapter(val context: Context, cameraMap: MutableMap<String, ArrayList<String>>,
                 listener: PgmAdapter.PgmCameraListener?) : RecyclerView.Adapter<PgmAdapter.PgmAdapterViewHolder>() {
    /**
     * Entries are typed Any, but every bind casts them to Pgm, so a non-Pgm entry throws
     * ClassCastException when its row is bound.
     */
    val items = ArrayList<Any>()
    val listener: PgmCameraListener? = listener
    /**
     * A null map or a missing key both count as no channels, because the lookup falls back to an
     * empty list.
     */
    var cameraMap: MutableMap<String, ArrayList<String>>? = cameraMap
    var cameraCallback: ((List<String>, List<Int>) -> Unit)? = null
    var selectedPosition: Int? = null

    /**
     * When true, the switch is hidden and not synced from data, the camera button is shown, and
     * the icon becomes invisible.
     */
    var readOnly: Boolean = false

    var cameraNames: List<String>? = null

    /**
     * Must be set before binding any row while readOnly is false, or any cloud-model Pgm, because
     * bind dereferences it with !!.
     */
    var profile: UserProfile? = null

    interface PgmCameraListener {
        fun onCameraSelected(position: Int, name: String)
    }

    /**
     * Ids equal positions, so an item's id changes whenever it moves in the list.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: PgmAdapterViewHolder, position: Int) {
        val pgm = items[position] as Pgm
        val toggle = holder.toggle
        // Cleared first, so that setting isChecked below cannot trigger the listener a recycled
        // holder kept from another Pgm.
        toggle.setOnCheckedChangeListener(null)
        holder.nameView.setText(pgm.getName())
        holder.codeView.setText(pgm.getCode().defaultName.uppercase(Locale.getDefault()))
        if (!this.readOnly) {
            toggle.isChecked = pgm.isActive()
        }
        toggle.setOnCheckedChangeListener(PgmCheckedListener(pgm, holder))
        val associatedVideoDevices = pgm.getSoltaVo().getAssociatedVideoDevices()
        val cameraButton = holder.cameraButton
        val cameraIcon: ImageView = holder.cameraIcon
        // A null device list only hides the icon, and leaves the camera button untouched.
        if (associatedVideoDevices == null) {
            cameraIcon.visibility = View.GONE
        } else {
            cameraIcon.visibility = View.VISIBLE
            // held in a Ref because the click listener reads the final channel list
            val videoChannels = Ref.ObjectRef<ArrayList<String>>()
            videoChannels.element = cameraMap?.get("pgm_" + pgm.getCode().number) ?: ArrayList()
            // A PGM_1A on an IOT_SMART_CLOUD_18 uses the channels stored under PGM_1's key,
            // replacing any it had under its own.
            if (pgm.getCode() == Entities.PGM_1A
                    && pgm.getSoltaVo().model == SoltaVoModel.IOT_SMART_CLOUD_18) {
                videoChannels.element = cameraMap?.get("pgm_" + Entities.PGM_1.number) ?: ArrayList()
            }
            // For example, 3 channels give the quantity string R.plurals.cameras for 3 in blue,
            // and tapping the icon opens MultiClickListener action 4 with the Ref.
            val hasChannels = videoChannels.element.isNotEmpty()
            if (hasChannels) {
                Log.d("ActiveCloudPGMAdapter", "setupCameraSelection() called with: channel = [${videoChannels.element}]")
                cameraIcon.visibility = View.VISIBLE
                cameraIcon.isEnabled = true
                cameraButton.text = context.resources.getQuantityString(R.plurals.cameras, videoChannels.element.size, videoChannels.element.size)
                cameraButton.setTextColor(context.resources.getColor(R.color.blue))
                cameraIcon.setOnClickListener(MultiClickListener(this, 4, pgm, videoChannels))
            } else {
                // With no channels the text turns grey, reads the "none" string, and the icon is
                // disabled and gone.
                cameraButton.setTextColor(context.resources.getColor(R.color.text_second_color))
                cameraIcon.isEnabled = false
                cameraIcon.visibility = View.GONE
                cameraButton.text = context.getString(R.string.none)
            }
            // The button dispatches ClickAction 8 for this Pgm whether or not channels were found.
            cameraButton.setOnClickListener(ClickAction(8, this, pgm))
        }
        // This block runs after the camera setup and overrides its visibility, so in read-only
        // mode the icon stays INVISIBLE and keeps its layout space even when channels exist.
        if (this.readOnly) {
            toggle.visibility = View.GONE
            cameraButton.visibility = View.VISIBLE
            cameraIcon.visibility = View.INVISIBLE
        } else {
            // The switch shows if the profile has permission for this Pgm or the view-all
            // permission, and is hidden otherwise.
            if (!this.profile!!.containsPermissionToPgm(pgm)) {
                if (!this.profile!!.hasViewAllPgmsPermission()) {
                    toggle.visibility = View.GONE
                } else {
                    toggle.visibility = View.VISIBLE
                    toggle.textOff = "YES"
                }
            } else {
                toggle.visibility = View.VISIBLE
                toggle.textOff = "YES"
            }
            cameraButton.visibility = View.GONE
        }
        // For cloud models the switch is enabled only when the profile may reverse its state:
        // checked needs the deactivate-all permission, unchecked needs activate-all.
        if (SoltaVoHelper.isCloudModel(pgm.getSoltaVo().model)) {
            toggle.setEnabled(
                    when (toggle.isChecked()) {
                        true -> this.profile!!.hasDeactivateAllPgmsPermission()
                        else -> this.profile!!.hasActivateAllPgmsPermission()
                    }
            )
        }
    }

    /**
     * Resolves the five row views from the binding once, so binds reuse them.
     */
    inner class PgmAdapterViewHolder(binding: PgmItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val cameraButton: Button
        val cameraIcon: ImageView
        val codeView: TextView
        val nameView: TextView
        val toggle: SwitchCompat

        init {
            val nameView = binding.pgmName
            this.nameView = nameView
            val codeView = binding.pgmCode
            this.codeView = codeView
            val toggle = binding.pgmToggle
            this.toggle = toggle
            val cameraIcon = binding.ivGateCamera
            this.cameraIcon = cameraIcon
            val cameraButton = binding.btPgmCameraSelection
            this.cameraButton = cameraButton
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PgmAdapterViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return PgmAdapterViewHolder(PgmItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }
}
