/*
 * RecyclerView adapter that shows a mixed list of partition cards and OTA update notices.
 * getItemViewType maps each item's class to a view type, onCreateViewHolder inflates the matching
 * binding and onBindViewHolder hands the item to that holder's bind. Partition cards use the
 * item's own profile to show or hide the general alarm, silence and restart actions, and colour a
 * status line from the status and problem list. They also hide themselves through the adapter-wide
 * userProfile check. Taps are handled by listener objects that reach back to this adapter, its
 * nullable listener fields and the AdapterListener passed in.
 */
package br.virtus.jfl.amiot.ui.tabfragment.alarm

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.binding.CardSoltaVoItemBinding
import app.binding.MultiLayoutBinding
import app.ui.click.ItemClickListener

import br.virtus.amiot.utils.SoltaVoHelper
import br.virtus.amiot.utils.AlarmSystemCommand
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.data.adapter.BaseViewHolder
import br.virtus.jfl.amiot.domain.SoltaVoModel
import br.virtus.jfl.amiot.domain.SoltaVoStatus
import br.virtus.jfl.amiot.domain.Ota
import br.virtus.jfl.amiot.domain.OtaStatus
import br.virtus.jfl.amiot.domain.Partition
import br.virtus.jfl.amiot.domain.UserProfile
import br.virtus.jfl.amiot.ui.dialogs.DialogClickListener
import br.virtus.jfl.amiot.ui.dialogs.DialogClickListener2

class SoltaVoAdapter(val context: Context, val adapterListener: AdapterListener) :
    RecyclerView.Adapter<BaseViewHolder<*>>() {
    companion object {
        /**
         * getItemViewType and onCreateViewHolder must agree on these two values.
         */
        const val otaViewType : Int = 2
        const val viewType : Int = 0
    }

    /**
     * Holds Partition and Ota entries in display order, and any other type makes getItemViewType
     * throw. When an Ota sits at index 0, bind treats index 1 as the first partition.
     */
    val items = arrayListOf<Comparable<*>>()
    var actionListener : AlarmActionListener? = null
    /**
     * Receives the commands sent by AlarmPanicClickListener, and while it is null those taps do
     * nothing.
     */
    var panicListener : PanicCommandListener? = null
    var detailsListener : DetailsListener? = null
    /**
     * Must be assigned before any partition is bound, because bind reads it for the arm-permission
     * check and an unset lateinit throws.
     */
    lateinit var userProfile: UserProfile

    /**
     * A Partition gives 0 and an Ota gives 2, and any other entry throws IllegalArgumentException
     * naming the position.
     */
    override fun getItemViewType(position: Int): Int = when(val item = items[position]) {
        is Partition -> viewType
        is Ota -> otaViewType
        else -> throw IllegalArgumentException("Invalid type of data $position")
    }

    override fun getItemCount(): Int = items.size

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> =
        when(viewType) {
            SoltaVoAdapter.viewType -> PartitionViewHolder(CardSoltaVoItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            otaViewType -> OtaViewHolder(MultiLayoutBinding.inflateOtaItem(LayoutInflater.from(parent.context), parent))
            else -> throw IllegalArgumentException("Invalid view type")
        }

    /**
     * Dispatches on the holder's class, so the holder created for a position must match that
     * item's type or the cast throws.
     */
    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        val data = items[position]
        when(holder) {
            is SoltaVoAdapter.PartitionViewHolder -> (holder as BaseViewHolder<Partition>).bind(data as Partition, position)
            is SoltaVoAdapter.OtaViewHolder -> holder.bind(data as Ota)
            else -> throw IllegalArgumentException()
        }
    }

    inner class PartitionViewHolder(binding: CardSoltaVoItemBinding) : BaseViewHolder<Partition>(binding.root) {
        val rootLayout: ConstraintLayout = binding.root
        private val cardView: CardView = binding.cardView
        private val statusLine = binding.alarmStatusLine
        private val statusText = binding.alarmStatusTextView
        private val zonesButton = binding.zonesButton
        private val camerasIcon = binding.ivCameras
        private val generalAlarmLayout: ConstraintLayout = binding.generalAlarmLayout
        private val silenceLayout: ConstraintLayout = binding.silenceLayout
        private val restartLayout: ConstraintLayout = binding.restartLayout

        // The owning adapter, for listeners created outside this class
        val adapter: SoltaVoAdapter
            get() = this@SoltaVoAdapter

        /**
         * Listeners and visibilities are set again on every call because a recycled holder may
         * last have shown another partition.
         */
        override fun bind(item: Partition, position: Int) {
            generalAlarmLayout.setOnClickListener(AlarmPanicClickListener(this, 0))
            silenceLayout.setOnClickListener(DialogClickListener2(this, 13))
            restartLayout.setOnClickListener(AlarmPanicClickListener(this, 1))

            // This is the item's own profile, separate from the adapter's userProfile, and the !!
            // calls throw if it is null.
            val profile = item.soltaVo.userProfile
            generalAlarmLayout.visibility = when (profile!!.hasGeneralAlarmPermission()) {
                true -> View.VISIBLE
                else -> View.GONE
            }
            silenceLayout.visibility = when (profile!!.hasSilenceAlarmPermission()) {
                true -> View.VISIBLE
                else -> View.GONE
            }
            restartLayout.visibility = when (profile!!.hasRestarAlarmPermission()) {
                true -> View.VISIBLE
                else -> View.GONE
            }
            zonesButton.setOnClickListener(
                    ItemClickListener(
                            10,
                            item,
                            adapter
                    )
            )

            // For example, with items [Ota, P1, P2] firstPosition is 1, so only P1 can show the
            // cameras icon; with [P1, P2] it is P1 at 0.
            val firstPosition = when {
                items[0] is Ota -> 1
                else -> 0
            }
            // Only the first partition in the list, and only while the listener reports editable,
            // gets the cameras icon and the extra margin.
            val editable = position == firstPosition && adapterListener.isEditable()
            val visibility = when(editable) {
                true -> View.VISIBLE
                else -> View.GONE
            }

            camerasIcon.visibility = visibility

            // The first partition card gets extra top space while the cameras icon is shown
            val resources = cardView.context.resources
            val params = cardView.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = when(editable) {
                // The 20 dp are converted to pixels and truncated, so a density of 2.5 gives 50
                // px.
                true -> TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, resources.displayMetrics).toInt()
                else -> TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, resources.displayMetrics).toInt()
            }

            zonesButton.visibility = View.VISIBLE

            // A null status leaves the text null, so the label shows nothing.
            statusText.text = item.soltaVo.status?.let { statusText.context.getString(it.descriptionCode) }
            // NORMAL, RESTARTING and BOOTING give 0, a fully transparent ARGB colour, when the
            // problem list is empty and yellow otherwise. Any other status, null included, gives
            // red. In the first three cases the !! throws if problems is null.
            val color = when(item.soltaVo.status) {
                SoltaVoStatus.NORMAL,
                SoltaVoStatus.RESTARTING,
                SoltaVoStatus.BOOTING -> when {
                    item.soltaVo.problems!!.isEmpty() -> 0
                    else -> ContextCompat.getColor(
                        context,
                        R.color.yellow
                    )
                }
                else ->  ContextCompat.getColor(context, R.color.red)
            }


            statusLine.setBackgroundColor(color)

            camerasIcon.setOnClickListener(DialogClickListener(adapter, 15))

            // The card collapses to GONE only when the user may not arm this partition and the
            // listener's model counts as active for SoltaVoHelper. Otherwise it is made visible
            // again, undoing any hide from an earlier bind.
            if (!userProfile.containsPermissionToArmPartition(item) && SoltaVoHelper.isActiveModel(adapterListener.getSoltaVo())) {
                rootLayout.visibility = View.GONE
            } else {
                rootLayout.visibility = View.VISIBLE
            }
        }


    }

    /**
     * The binding's root, secondView and fourthView are cast to CardView, AppCompatButton and
     * TextView, so a layout with other view classes throws on creation.
     */
    inner class OtaViewHolder(binding: MultiLayoutBinding) : BaseViewHolder<Any>(binding.root as CardView) {
        private val updateButton: AppCompatButton = binding.secondView as AppCompatButton
        private val messageText: TextView = binding.fourthView as TextView

        fun bind(ota: Ota) {

            updateButton.setOnClickListener(DialogClickListener2(this@SoltaVoAdapter, 14))

            // Each status picks its own message resource, and any other status falls back to the
            // non-mandatory equipment message.
            val format = when(ota.status) {
                OtaStatus.EQUIP_MINOR_UPDATE -> context.resources.getString(R.string.ota_msg_equip)
                OtaStatus.EQUIP_MAJOR_UPDATE -> context.resources.getString(R.string.ota_msg_equip_mandatory)
                OtaStatus.MODULE_MINOR_UPDATE -> context.resources.getString(R.string.ota_msg_module)
                OtaStatus.MODULE_MAJOR_UPDATE -> context.resources.getString(R.string.ota_msg_module_mandatory)
                else -> context.resources.getString(R.string.ota_msg_equip)
            }

            // The chosen resource is used as a format string with ota.version as its only
            // argument.
            messageText.text = String.format(format, ota.version)

        }

        /**
         * Generic entry point used by the adapter contract, and it throws ClassCastException for
         * anything but an Ota.
         */
        override fun bind(item: Any, position: Int) {
            bind(item as Ota)
        }
    }



    interface DetailsListener {
        fun onDetailsRequested()
    }

    interface AlarmActionListener {
        fun onAction()
    }

    interface PanicCommandListener {
        fun onCommand(command: AlarmSystemCommand.Panic)
    }

    /**
     * isEditable is read on every bind. soltaVo may be null.
     */
    interface AdapterListener {
        fun isEditable(): Boolean
        fun onPartitionSelected(position: Int)
        fun getSoltaVo(): SoltaVoModel?
    }
}
