/*
 * Shows a mixed RecyclerView list of gate cards and firmware-update notices. Each entry in items
 * is either a Gate or an Ota. getItemViewType maps it to GATE_TYPE or OTA_TYPE, onCreateViewHolder
 * inflates the matching binding, and onBindViewHolder casts the entry to its holder's type.
 * GateViewHolder picks a drawable set from the gate type, fills the status text and image from the
 * gate state, and then shows only the action buttons the user's profile allows for that state.
 * userProfile must be assigned before any gate card is bound.
 */
package br.virtus.jfl.amiot.ui.tabfragment.gate

import android.content.Context
import android.view.LayoutInflater
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import app.binding.CardGateBinding
import app.binding.MultiLayoutBinding
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.data.adapter.BaseViewHolder
import br.virtus.jfl.amiot.domain.SoltaVoModel
import br.virtus.jfl.amiot.domain.Gate
import br.virtus.jfl.amiot.domain.GateState.CLOSED
import br.virtus.jfl.amiot.domain.GateState.CLOSING
import br.virtus.jfl.amiot.domain.GateState.OPEN
import br.virtus.jfl.amiot.domain.GateState.OPENING
import br.virtus.jfl.amiot.domain.GateState.STOPPED
import br.virtus.jfl.amiot.domain.GateType
import br.virtus.jfl.amiot.domain.Ota
import br.virtus.jfl.amiot.domain.OtaStatus
import br.virtus.jfl.amiot.domain.UserProfile
import br.virtus.amiot.utils.GateCommandType
import programming.SoltaVoSession

class GateAdapter(val context: Context) : RecyclerView.Adapter<BaseViewHolder<*>>() {
    /**
     * Only Gate and Ota values may be stored here; any other element makes getItemViewType throw
     * for its position. Comparable<*> is just a type both kinds of entry fit.
     */
    val items = arrayListOf<Comparable<*>>()
    /**
     * Read on every gate bind to decide which buttons appear, so binding a gate before this is set
     * throws UninitializedPropertyAccessException.
     */
    lateinit var userProfile: UserProfile
    /**
     * Read only during bind, so a change shows on a card only after it is rebound.
     */
    var isSocialEnabled: Boolean = false
    var onOpenAllClick: (() -> Unit)? = null
    var onCloseAllClick: (() -> Unit)? = null
    var onGateCommand: ((gateCommandType: GateCommandType) -> Unit)? = null
    var routeNames : List<String>? = null

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The view type comes from the item's runtime class: a Gate gives 0 and an Ota gives 1.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val item = items[position]) {
            is Gate -> {
                GATE_TYPE
            }
            is Ota -> {
                OTA_TYPE
            }
            else -> throw IllegalArgumentException("Invalid type of data " + position)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        val item = items[position]
        // The holder class, chosen in onCreateViewHolder from the same view type, guarantees that
        // the cast of item to Gate or Ota matches.
        when (holder) {
            is GateViewHolder -> {
                holder.bind(item as Gate, position)
            }
            is OtaViewHolder -> {
                holder.bindOta(item as Ota)
            }
            else -> throw IllegalArgumentException()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        var holder: BaseViewHolder<*>
        when (viewType) {
            GATE_TYPE -> {
                val cardGateBinding = CardGateBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                holder = GateViewHolder(cardGateBinding)
                return holder
            }
            OTA_TYPE-> {
                val multiLayoutBinding = MultiLayoutBinding.inflateOtaItem(LayoutInflater.from(parent.context), parent)
                holder = OtaViewHolder(multiLayoutBinding)
                return holder
            }
            else -> throw IllegalArgumentException("Invalid view type")

        }
    }

    inner class GateViewHolder(binding: CardGateBinding) : BaseViewHolder<Gate>(binding.root) {

        val gateImage = binding.gateImage
        val statusText = binding.tvGateState
        val noRouteText = binding.tvNoRouteProgrammed
        val cameraIcon = binding.ivGateCamera
        val openButton = binding.btOpenGate
        val socialOpenButton = binding.btSocialOpenGate
        val stopButton = binding.btStopGate
        val closeButton = binding.btCloseGate
        /**
         * These start with the sliding set, but bind overwrites all five on each call because a
         * recycled holder may still carry another gate type's images.
         */
        private var openingDrawable = R.drawable.opening1
        private var closingDrawable = R.drawable.closing1
        private var stoppedDrawable = R.drawable.stopped1
        private var openDrawable = R.drawable.open1
        private var closedDrawable = R.drawable.closed1

        override fun bind(gate: Gate, position: Int) {
            when (gate.type) {
                GateType.SLIDING -> {
                    openingDrawable = R.drawable.opening1
                    closingDrawable = R.drawable.closing1
                    stoppedDrawable = R.drawable.stopped1
                    openDrawable = R.drawable.open1
                    closedDrawable = R.drawable.closed1
                }
                GateType.RETRACTABLE -> {
                    openingDrawable = R.drawable.opening2
                    closingDrawable = R.drawable.closing2
                    stoppedDrawable = R.drawable.stopped2
                    openDrawable = R.drawable.open2
                    closedDrawable = R.drawable.closed2
                }
                GateType.DOUBLE_SWING -> {
                    openingDrawable = R.drawable.opening3
                    closingDrawable = R.drawable.closing3
                    stoppedDrawable = R.drawable.stopped3
                    openDrawable = R.drawable.open3
                    closedDrawable = R.drawable.closed3
                }
                GateType.SINGLE_SWING -> {
                    openingDrawable = R.drawable.opening4
                    closingDrawable = R.drawable.closing4
                    stoppedDrawable = R.drawable.stopped4
                    openDrawable = R.drawable.open4
                    closedDrawable = R.drawable.closed4
                }
            }

            // Each bind attaches new listeners built only from the adapter and a constant code,
            // never from the gate or position. Open, stop and camera use GateCommandClickListener
            // with 0, 1 and 2, while social open and close use GateSecondaryClickListener with 0
            // and 1.
            openButton.setOnClickListener(GateCommandClickListener(
                this@GateAdapter,
                0
            ))

            socialOpenButton.setOnClickListener(GateSecondaryClickListener(
                this@GateAdapter,
                0
            ))

            stopButton.setOnClickListener(GateCommandClickListener(
                this@GateAdapter,
                1
            ))

            closeButton.setOnClickListener(GateSecondaryClickListener(
                this@GateAdapter,
                1
            ))

            cameraIcon.setOnClickListener(GateCommandClickListener(
                this@GateAdapter,
                2
            ))

            // The moving and stopped states show a percentage through formatOpenPercent, while
            // OPEN and CLOSED use fixed strings. For example, CLOSING with openPercent 40 puts
            // "40%" into the closing text, and the image comes from the set chosen above.
            when (gate.state) {
                OPENING -> {
                    statusText.text = formatOpenPercent(context.resources.getString(R.string.opening_state), gate.openPercent)
                    gateImage.setImageResource(openingDrawable)
                }
                OPEN -> {
                    statusText.text = String.format(context.resources.getString(R.string.open_state))
                    gateImage.setImageResource(openDrawable)
                }
                CLOSED -> {
                    statusText.text = String.format(context.resources.getString(R.string.closed_state))
                    gateImage.setImageResource(closedDrawable)
                }
                CLOSING -> {
                    statusText.text = formatOpenPercent(context.resources.getString(R.string.closing_state), gate.openPercent)
                    gateImage.setImageResource(closingDrawable)
                }
                STOPPED -> {
                    statusText.text = formatOpenPercent(context.resources.getString(R.string.stopped_state), gate.openPercent)
                    gateImage.setImageResource(stoppedDrawable)
                }
            }

            // An openPercent outside 0..100, such as -1, is treated as no programmed route: the
            // notice shows and the status text loses its percentage. A value of 55 hides the
            // notice.
            noRouteText.visibility = if (gate.openPercent in 0..100) GONE else VISIBLE

            // All four buttons are hidden first so a recycled card keeps none from its previous
            // gate. The state branch below then reveals at most two.
            openButton.visibility = GONE
            socialOpenButton.visibility = GONE
            closeButton.visibility = GONE
            stopButton.visibility = GONE

            //Botões para operações no portão
            when(gate.state){
                OPENING, CLOSING -> {
                    // A moving gate offers only stop, and only with stop permission.
                    if (userProfile.hasStopGatePermission()) stopButton.visibility = VISIBLE
                }
                OPEN -> {
                    if (userProfile.hasCloseGatePermission()) closeButton.visibility = VISIBLE
                }
                CLOSED -> {
                    if (userProfile.hasOpenGatePermission()) {
                        openButton.visibility = VISIBLE

                        // The panel model is read from the SoltaVoSession singleton on each bind.
                        // Social open appears only for a CLOSED gate, with open permission, when
                        // the model is QC_5001 and the gate is not RETRACTABLE.
                        val alarmSystem = SoltaVoSession.getInstance().getSoltaVo()
                        if (alarmSystem.model == SoltaVoModel.QC_5001 && gate.type != GateType.RETRACTABLE) socialOpenButton.visibility = VISIBLE
                    }
                }
                STOPPED -> {
                    // A stopped gate can offer both open and close, each checked against its own
                    // permission.
                    if (userProfile.hasOpenGatePermission()) openButton.visibility = VISIBLE
                    if (userProfile.hasCloseGatePermission()) closeButton.visibility = VISIBLE
                }
            }

            // The camera icon ignores gate state and permissions and follows only isSocialEnabled.
            cameraIcon.visibility = if (isSocialEnabled) VISIBLE else GONE
        }
    }

    /**
     * format must have one %s-style slot. With "Closing, %s..." and 40, the result is "Closing,
     * 40%...". With -1, "Closing, ..." is cut to "Closing," and then to "Closing".
     */
    private fun formatOpenPercent (format: String, openPercent : Int) : String {
        // Both ends are included, so 0 and 100 still show "0%" and "100%".
        return if (openPercent in 0..100) {
            String.format(format, "$openPercent%")
        } else {
            var formatted = String.format(format, "")
            // Without a percentage, keep the text only up to the first comma
            val commaIndex = formatted.indexOf(",")
            if (commaIndex != -1) {
                formatted = formatted.replaceRange(commaIndex + 1, formatted.length, "")
            }
            formatted.replace(",", "").replace("...", "")
        }
    }

    inner class OtaViewHolder(binding: MultiLayoutBinding) : BaseViewHolder<Any>(binding.root) {

        /**
         * Both casts run when the holder is created, so a layout whose second or fourth view is
         * not a button or text view throws ClassCastException there.
         */
        private val updateButton: AppCompatButton = binding.secondView as AppCompatButton
        private val otaMessage: TextView = binding.fourthView as TextView

        fun bindOta(ota: Ota) {
            // This uses code 2 of GateSecondaryClickListener, which is a different listener class
            // from the camera icon's code 2.
            updateButton.setOnClickListener(GateSecondaryClickListener(
                this@GateAdapter,
                2
            ))
            // Each status selects a message template filled with ota.version. Any status other
            // than the four listed falls back to the same text as EQUIP_MINOR_UPDATE.
            otaMessage.text = when(ota.status){
                OtaStatus.MODULE_MINOR_UPDATE -> String.format(context.resources.getString(R.string.ota_msg_module), ota.version)
                OtaStatus.EQUIP_MINOR_UPDATE -> String.format(context.resources.getString(R.string.ota_msg_equip), ota.version)
                OtaStatus.EQUIP_MAJOR_UPDATE -> String.format(context.resources.getString(R.string.ota_msg_equip_mandatory), ota.version)
                OtaStatus.MODULE_MAJOR_UPDATE -> String.format(context.resources.getString(R.string.ota_msg_module_mandatory), ota.version)
                else -> String.format(context.resources.getString(R.string.ota_msg_equip), ota.version)
            }
        }

        /**
         * onBindViewHolder calls bindOta directly; this override only routes the generic bind to
         * it.
         */
        override fun bind(item: Any, position: Int) {
            bindOta(item as Ota)
        }
    }

    companion object {
        /**
         * These must stay distinct, because getItemViewType and onCreateViewHolder pair on them.
         */
        const val GATE_TYPE = 0
        const val OTA_TYPE = 1
    }
}
