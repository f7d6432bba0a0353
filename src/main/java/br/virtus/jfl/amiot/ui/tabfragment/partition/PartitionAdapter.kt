/*
 * Shows an alarm station's data in a RecyclerView that mixes three kinds of row: partition cards,
 * a panic-button panel and an OTA update notice, all held in one items list. getItemViewType picks
 * a view type from each item's class, onCreateViewHolder inflates the matching binding, and
 * onBindViewHolder casts the item and passes it to the matching inner holder. The holders read
 * shared adapter state: context, adapterListener for the station model and readiness, and
 * userProfile for permissions. userProfile must be assigned before any partition row is bound.
 * Button clicks go to listener objects that are handed this adapter, and the owner fills in the
 * nullable listener fields.
 */
package br.virtus.jfl.amiot.ui.tabfragment.partition

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.CardGateBinding
import app.binding.DeviceFormBinding
import app.binding.MultiLayoutBinding
import br.virtus.amiot.utils.SoltaVoHelper
import br.virtus.amiot.utils.SoltaVoCommandType
import br.virtus.amiot.utils.AlarmSystemCommand
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.data.adapter.BaseViewHolder
import br.virtus.jfl.amiot.domain.SoltaVoModel
import br.virtus.jfl.amiot.domain.Entities
import br.virtus.jfl.amiot.domain.Ota
import br.virtus.jfl.amiot.domain.OtaStatus
import br.virtus.jfl.amiot.domain.Panic
import br.virtus.jfl.amiot.domain.Partition
import br.virtus.jfl.amiot.domain.PartitionStatus
import br.virtus.jfl.amiot.domain.UserProfile
import br.virtus.jfl.amiot.domain.ZoneStatus
import br.virtus.jfl.amiot.domain.isFire
import br.virtus.jfl.amiot.domain.isLoudPanic
import br.virtus.jfl.amiot.domain.isMedicEmergency
import br.virtus.jfl.amiot.domain.isPanic
import br.virtus.jfl.amiot.domain.isStopButtonHidden
import br.virtus.jfl.amiot.ui.dialogs.DialogClickListener
import br.virtus.jfl.amiot.ui.dialogs.DialogClickListener2

/**
 * context supplies the strings, colours and drawables for every row, so it must stay valid for as
 * long as the adapter binds. adapterListener is asked for the station model and readiness on every
 * partition bind.
 */
class PartitionAdapter(
    val context: Context,
    val adapterListener: AdapterListener
): RecyclerView.Adapter<BaseViewHolder<*>>(){

    /**
     * getItemViewType returns these values and onCreateViewHolder switches on them, so they must
     * stay distinct and the two methods must agree.
     */
    companion object{
        const val PARTITION_VIEW_TYPE = 0
        const val PANIC_VIEW_TYPE = 1
        const val OTA_VIEW_TYPE = 2
    }

    /**
     * Callers fill this list directly, and each element must be a Partition, Panic or Ota or
     * getItemViewType throws. Order matters because the cameras shortcut is tied to the first
     * partition position.
     */
    val items: ArrayList<Comparable<*>> = ArrayList()

    /**
     * All four listeners start as null until the owner assigns them.
     */
    var panicCommandListener: PanicCommandListener? = null
    var zonesListener: ZonesListener? = null
    var partitionCommandListener: PartitionCommandListener? = null
    var refreshListener: RefreshListener? = null

    /**
     * Only PartitionViewHolder.bind reads this. Binding a partition row before it is assigned
     * throws UninitializedPropertyAccessException.
     */
    lateinit var userProfile: UserProfile

    override fun getItemCount(): Int { return items.size }

    /**
     * Picks the row kind from the runtime class of the item at that position. Any other Comparable
     * in items fails here, before a holder is created.
     */
    override fun getItemViewType(position: Int): Int {
        return when(items[position]){
            is Partition -> PARTITION_VIEW_TYPE
            is Panic -> PANIC_VIEW_TYPE
            is Ota -> OTA_VIEW_TYPE
            else -> throw IllegalArgumentException("Invalid type of data $position")
        }
    }

    /**
     * The casts depend on getItemViewType and onCreateViewHolder agreeing: a PartitionViewHolder
     * is only created for a Partition item, so the cast holds unless items changes between
     * creating and binding without the adapter being notified.
     */
    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        val element = items[position]
        when (holder) {
            is PartitionViewHolder -> holder.bind(element as Partition, position)
            is PanicViewHolder -> holder.bindPanic(element as Panic)
            is OtaViewHolder -> holder.bindOta(element as Ota)
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * Indexes items[0] without a check, so items must not be empty when it is called. It is only
     * called while a partition row binds, and items then holds that row.
     */
    private fun firstElementIsOTA() = items[0] is Ota

    /**
     * Each view type gets its own binding, and the root is not attached to parent because
     * RecyclerView attaches it later.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        val viewHolder: BaseViewHolder<*>
        when(viewType){
            PARTITION_VIEW_TYPE -> {
                val binding = CardGateBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                viewHolder = PartitionViewHolder(binding)
            }
            PANIC_VIEW_TYPE -> {
                val binding = DeviceFormBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                viewHolder = PanicViewHolder(binding)
            }
            OTA_VIEW_TYPE -> {
                val binding = MultiLayoutBinding.inflateOtaItem(LayoutInflater.from(parent.context), parent)
                viewHolder = OtaViewHolder(binding)
            }
            else -> throw IllegalArgumentException("Invalid view type")
        }
        return viewHolder
    }

    /**
     * Holders are recycled across partitions, so bind sets every visibility, margin, text and
     * colour on every pass instead of relying on the view's previous state.
     */
    inner class PartitionViewHolder(binding: CardGateBinding) : BaseViewHolder<Partition>(binding.root){
        val rootLayout       = binding.root
        val cardView         = binding.cardView
        val statusLine       = binding.partitionStatusLine
        val nameTextView     = binding.partitionNameTextView
        val statusTextView   = binding.partitionStatusTextView
        val armButton        = binding.armButton
        val disarmButton     = binding.disarmButton
        val armAwayButton    = binding.armAwayButton
        val armStayButton    = binding.armStayButton
        val zonesButton      = binding.zonesButton
        val camerasImage     = binding.ivCameras

        /**
         * The status text starts as defaultStatus and gains a suffix from the zones. A zone
         * problem such as a short circuit, low battery, no signal or tamper wins and turns the
         * line yellow. Otherwise any opened zone adds the open-zones wording and the line is
         * cleared.
         */
        private fun setStatusText(partition: Partition, defaultStatus: String) {
            val statusView = statusTextView
            statusView.text = defaultStatus
            val hasZoneProblem = partition.zones.any {
                it.status == ZoneStatus.IN_SHORT_CIRCUIT ||
                        it.status == ZoneStatus.LOW_BATTERY ||
                        it.status == ZoneStatus.NO_SIGNAL ||
                        it.status == ZoneStatus.OPENED_TAMPER
            }
            // currentText is always defaultStatus here, since it was written just above. It is fed
            // into the format strings as their argument.
            val currentText = statusView.text.toString()
            val statusLine = statusLine
            // The early return keeps the yellow line and skips the open-zones check, so a
            // partition that has both problem and open zones only reports the problems.
            if(hasZoneProblem){
                statusView.text = String.format(context.resources.getString(R.string.partition_status_with_problems), currentText)
                statusLine.setBackgroundColor(ContextCompat.getColor(context, R.color.yellow))
                return
            }
            if(partition.zones.any{it.status == ZoneStatus.OPENED})
                statusView.text = String.format(context.resources.getString(R.string.partition_status_opens_zones), currentText)
            // Runs whether or not a zone is open, so a recycled card never keeps a yellow line
            // from an earlier partition.
            statusLine.setBackgroundColor(Color.TRANSPARENT)
        }

        /**
         * Arm-away is offered only when the partition is not ready, and the plain arm button only
         * when it is. For any unarmed partition the two never show together.
         */
        private fun updateArmAwayVisibility(partition: Partition) {
            val visible =
                    !PartitionStatusUtils.isArmed(partition.status) &&
                    !partition.isReady() &&
                    userProfile.containsPermissionToArmAwayPartition(partition) &&
                    userProfile.containsPermissionToArmPartition(partition)
            armAwayButton.visibility = if(visible) View.VISIBLE else View.GONE
        }

        /**
         * The plain arm button accepts either the per-partition arm permission or the arm-all
         * permission. Arm-away and arm-stay instead require the per-partition permission.
         */
        private fun updateArmVisibility(partition: Partition) {
            val visible =
                    !PartitionStatusUtils.isArmed(partition.status) &&
                    (userProfile.containsPermissionToArmPartition(partition) ||
                     userProfile.hasArmAllPartitionPermission()) &&
                    partition.isReady()
            armButton.visibility = if(visible) View.VISIBLE else View.GONE
        }

        /**
         * Arm-stay ignores readiness on an ACTIVE_FULL_32 station. For example, an unready,
         * unarmed partition on that model, with both stay and arm permissions, still shows the
         * stay button.
         */
        private fun updateArmStayVisibility(partition: Partition) {
            val visible =
                    !PartitionStatusUtils.isArmed(partition.status) &&
                    (partition.isReady() || adapterListener.getStationModel() == SoltaVoModel.ACTIVE_FULL_32) &&
                     userProfile.containsPermissionToArmStayPartition(partition) &&
                     userProfile.containsPermissionToArmPartition(partition)
            armStayButton.visibility = if(visible) View.VISIBLE else View.GONE
        }

        /**
         * The electrifier partition gets a fixed name, chosen by whether the station model is an
         * ECR model. Every other partition shows its own name.
         */
        private fun updateNameText(partition: Partition) {
            nameTextView.text = if (partition.code == Entities.PARTITION_ELECTRIFIER) {
                if (SoltaVoHelper.isEcrModel(adapterListener.getStationModel()))
                    context.resources.getString(R.string.chock)
                else context.resources.getString(R.string.electrifier)
            } else partition.name
        }

        /**
         * The zones button is hidden for the electrifier partition and for partitions whose zones
         * are all disabled.
         */
        private fun updateZonesVisibility(partition: Partition) {
            zonesButton.visibility =
                    if (partition.code == Entities.PARTITION_ELECTRIFIER || partition.isAllZonesDisabled()) View.GONE else View.VISIBLE
        }

        /**
         * Order matters: the default button visibilities are computed first, then the disarm rule,
         * then the status text. The final ECR block runs last so its text overrides the status set
         * in the when.
         */
        override fun bind(item: Partition, position: Int) {
            updateNameText(item)
            // The same listener classes are built with different trailing numbers for arm and
            // arm-stay, and for arm-away and disarm. Those numbers tell the buttons apart inside
            // the listener.
            armButton.setOnClickListener(PartitionClickListener(this@PartitionAdapter, item, 0))
            armAwayButton.setOnClickListener(PartitionCommandClickListener(this@PartitionAdapter, item, 0))
            armStayButton.setOnClickListener(PartitionClickListener(this@PartitionAdapter, item, 1))
            disarmButton.setOnClickListener(PartitionCommandClickListener(this@PartitionAdapter, item, 1))
            zonesButton.setOnClickListener(PartitionClickListener(item, this@PartitionAdapter))
            // Only the first partition card shows the cameras shortcut
            val hasCamera = position == (if (firstElementIsOTA())1 else 0) && adapterListener.isStationReady()
            // The first partition sits at index 0, or at index 1 when an OTA notice heads the
            // list. The cameras icon shows only there, and only while the station reports ready.
            camerasImage.visibility = if(hasCamera) View.VISIBLE else View.GONE
            val resources = cardView.context.resources
            // Casting assumes the card's parent gives it MarginLayoutParams. The layoutParams
            // object is changed in place, with no new layout request made here.
            val params = cardView.layoutParams as ViewGroup.MarginLayoutParams
            // Both branches set the margin so a recycled card loses the extra space. 20dp becomes
            // 20 × density pixels, for example 40px at density 2.0, truncated by toInt.
            if(hasCamera) {
                params.topMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    20f,
                    resources.displayMetrics
                ).toInt()
            }
            else{
                params.topMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    0f,
                    resources.displayMetrics
                ).toInt()
            }
            updateZonesVisibility(item)
            updateArmVisibility(item)
            updateArmStayVisibility(item)
            updateArmAwayVisibility(item)
            // Disarm needs the partition to be armed and either the per-partition or the
            // disarm-all permission.
            val shouldShowDisarmButton = PartitionStatusUtils.isArmed(item.status) && (userProfile.containsPermissionToDisarmPartition(item) || userProfile.hasDisarmAllPartitionPermission())
            // When the partition is armed, the arm, arm-stay and arm-away buttons already came out
            // GONE above, because each requires an unarmed status. Only zones may still show
            // beside disarm.
            if(shouldShowDisarmButton)
                disarmButton.visibility = View.VISIBLE
            else {
                // These recompute the same visibilities as above, so the check below sees the
                // current state of every button.
                updateZonesVisibility(item)
                updateArmVisibility(item)
                updateArmStayVisibility(item)
                updateArmAwayVisibility(item)
                // When no other button is visible, disarm becomes INVISIBLE instead of GONE. It
                // then still takes up layout space, which keeps the card from collapsing to an
                // empty button row.
                if (zonesButton.visibility != View.VISIBLE && armButton.visibility != View.VISIBLE &&
                    armStayButton.visibility != View.VISIBLE && armAwayButton.visibility != View.VISIBLE)
                    disarmButton.visibility = View.INVISIBLE
                else disarmButton.visibility = View.GONE
            }

            // Sets the same name as at the top of bind.
            updateNameText(item)
            // The buzzer-stopped and default statuses go through setStatusText and so get zone
            // suffixes. The fence and buzzer-playing cases write fixed text and a red line
            // directly, with no zone suffix.
            when (item.status) {
                // Each stopped-buzzer status maps to its own string. The ECR-prefixed statuses use
                // the ECR wording.
                PartitionStatus.ARMED_BUZZER_STOPPED             -> setStatusText(item, context.resources.getString(R.string.armed_buzzer))
                PartitionStatus.ECR_ARMED_BUZZER_STOPPED         -> setStatusText(item, context.resources.getString(R.string.armed_buzzer_ecr))
                PartitionStatus.ARMED_STAY_BUZZER_STOPPED        -> setStatusText(item, context.resources.getString(R.string.armed_stay_buzzer))
                PartitionStatus.DISARMED_BUZZER_STOPPED          -> setStatusText(item, context.resources.getString(R.string.disarmed_buzzer))
                PartitionStatus.ECR_DISARMED_BUZZER_STOPPED      -> setStatusText(item, context.resources.getString(R.string.disarmed_buzzer_ecr))

                // Both fence states paint the line red and differ only in the message.
                PartitionStatus.ECR_ARMED_BUZZER_PLAYING_ELETRIC_FENCE_BROKE  -> {
                    statusTextView.text = context.resources.getString(R.string.ecr_shock_broken_fence)
                    statusLine.setBackgroundColor(Color.RED)
                }
                PartitionStatus.ECR_ARMED_BUZZER_PLAYING_ELETRIC_FENCE_OK     -> {
                    statusTextView.text = context.resources.getString(R.string.ecr_shock_fence_ok)
                    statusLine.setBackgroundColor(Color.RED)
                }

                // These buzzer-playing statuses all share one fired message and a red line.
                PartitionStatus.ARMED_BUZZER_PLAYING,
                PartitionStatus.ARMED_STAY_BUZZER_PLAYING,
                PartitionStatus.DISARMED_BUZZER_PLAYING,
                PartitionStatus.ARM_NOT_MONIT_BUZZER_PLAYING,
                PartitionStatus.ECR_ARMED_BUZZER_PLAYING           -> {
                    statusTextView.text = context.resources.getString(R.string.partition_status_fired)
                    statusLine.setBackgroundColor(Color.RED)
                }

                else -> setStatusText(item, context.resources.getString(item.status.descriptionCode))
            }
            camerasImage.setOnClickListener(DialogClickListener2(this@PartitionAdapter, 15))
            // Reset to visible first so a recycled card hidden for an earlier partition can
            // reappear.
            rootLayout.visibility = View.VISIBLE
            // Only Active models hide a card the user may not arm. On other models such a card
            // still shows, just without arm buttons.
            if(!userProfile.containsPermissionToArmPartition(item))
                if (SoltaVoHelper.isActiveModel(adapterListener.getStationModel())) {
                    rootLayout.visibility = View.GONE
                }
            // For the electrifier partition, or any partition on an ECR station, the plain
            // stopped-buzzer statuses are re-texted with the ECR strings. This runs after the when
            // above, so it replaces that text.
            if(item.code == Entities.PARTITION_ELECTRIFIER || SoltaVoHelper.isEcrModel(adapterListener.getStationModel())){
                if (item.status == PartitionStatus.ARMED_BUZZER_STOPPED)
                    setStatusText(item, context.resources.getString(R.string.armed_buzzer_ecr))
                if (item.status == PartitionStatus.DISARMED_BUZZER_STOPPED)
                    setStatusText(item, context.resources.getString(R.string.disarmed_buzzer_ecr))
            }
        }
    }


    /**
     * Binds the panic panel. Each of the four panic actions and the stop-siren button reflect bits
     * of the panic status byte and the enabled flags on the Panic item.
     */
    inner class PanicViewHolder(binding: DeviceFormBinding) : BaseViewHolder<Any>(binding.rootCard){
        /** The adapter holding this row; its panic buttons' listeners reach panicCommandListener through it. */
        val adapter: PartitionAdapter get() = this@PartitionAdapter
        /**
         * The casts assume these binding fields are ConstraintLayout, ImageView and TextView in
         * the layout. A different view type there fails when the holder is created.
         */
        val simplePanicLayout: ConstraintLayout      = binding.actionLayout as ConstraintLayout
        val simplePanicImage: ImageView              = binding.sideImage as ImageView
        val simplePanicText: TextView                = binding.actionText as TextView

        val loudPanicLayout: ConstraintLayout        = binding.footerLayout as ConstraintLayout
        val loudPanicImage: ImageView                = binding.bodyImage as ImageView
        val loudPanicText: TextView                  = binding.subtitleText

        val medicEmergencyLayout: ConstraintLayout   = binding.sideLayout as ConstraintLayout
        val medicEmergencyImage: ImageView           = binding.footerImage as ImageView
        val medicEmergencyText: TextView             = binding.detailText as TextView

        val fireLayout: ConstraintLayout             = binding.bodyLayout as ConstraintLayout
        val fireImage: ImageView                     = binding.iconImage
        val fireText: TextView                       = binding.titleText

        val stopSirenButton: AppCompatButton         = binding.actionButton
        val statusLine                               = binding.divider

        /**
         * Routes the generic bind to bindPanic and casts, so the item must be a Panic.
         */
        override fun bind(item: Any, position: Int) = bindPanic(item as Panic)

        /**
         * The icon and text colour are set in both branches for each action, because the holder is
         * recycled and must not keep a triggered look from earlier data.
         */
        fun bindPanic(panic: Panic) {
            // Two listener classes are used, each with a trailing number that tells apart the
            // buttons sharing it.
            simplePanicLayout.setOnClickListener(PanicButtonListener(this, 0))
            loudPanicLayout.setOnClickListener(LoudFirePanicListener(this, 0))
            medicEmergencyLayout.setOnClickListener(PanicButtonListener(this, 1))
            fireLayout.setOnClickListener(LoudFirePanicListener(this, 1))
            stopSirenButton.setOnClickListener(PanicButtonListener(this, 2))

            // Each check reads the same status byte independently, so several actions can show as
            // triggered at once.
            if(panic.status.byte.isPanic()){
                simplePanicImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_panic_triggered))
                simplePanicText.setTextColor(context.getColor(R.color.red))
            }else{
                simplePanicImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_panic))
                simplePanicText.setTextColor(context.getColor(android.R.color.black))
            }

            if(panic.status.byte.isLoudPanic()){
                loudPanicImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_panic_loud_triggered))
                loudPanicText.setTextColor(context.getColor(R.color.red))
            }else{
                loudPanicImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_panic_loud))
                loudPanicText.setTextColor(context.getColor(android.R.color.black))
            }

            if(panic.status.byte.isMedicEmergency()){
                medicEmergencyImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_panic_medic_emergency_triggered))
                medicEmergencyText.setTextColor(context.getColor(R.color.red))
            }else{
                medicEmergencyImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_panic_medic_emergency))
                medicEmergencyText.setTextColor(context.getColor(android.R.color.black))
            }

            if(panic.status.byte.isFire()){
                fireImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_panic_fire_triggered))
                fireText.setTextColor(context.getColor(R.color.red))
            }else{
                fireImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_panic_fire))
                fireText.setTextColor(context.getColor(android.R.color.black))
            }

            // Visibility comes only from the enabled flags, separate from the triggered state
            // drawn above. A disabled action is hidden even when its bit is set.
            simplePanicLayout.visibility    = if (panic.panicCommandEnabled) View.VISIBLE else View.GONE
            loudPanicLayout.visibility      = if (panic.loudPanicCommandEnabled) View.VISIBLE else View.GONE
            medicEmergencyLayout.visibility = if (panic.medicEmergencyCommandEnabled) View.VISIBLE else View.GONE
            fireLayout.visibility           = if (panic.fireCommandEnabled) View.VISIBLE else View.GONE

            // The red status line follows the stop button: it is red exactly when the stop button
            // shows.
            val shouldShowStopButton        = !panic.status.byte.isStopButtonHidden()
            stopSirenButton.visibility      = if (shouldShowStopButton) View.VISIBLE else View.GONE
            if(shouldShowStopButton) {
                statusLine.setBackgroundColor(Color.RED)
            }else{
                statusLine.setBackgroundColor(Color.TRANSPARENT)
            }
        }
    }

    /**
     * Shows the update notice. The text depends on the Ota status and includes the version.
     */
    inner class OtaViewHolder(binding: MultiLayoutBinding) : BaseViewHolder<Any>(binding.root){
        val updateButton = binding.secondView
        val messageText  = binding.fourthView as TextView

        override fun bind(item: Any, position: Int) = bindOta(item as Ota)

        /**
         * The update button is re-wired on every bind, so the listener always belongs to this
         * adapter.
         */
        fun bindOta(ota: Ota){
            updateButton.setOnClickListener(DialogClickListener(this@PartitionAdapter, 17))
            // Statuses not listed fall back to the equipment message.
            val text = when(ota.status){
                OtaStatus.MODULE_MINOR_UPDATE -> context.resources.getString(R.string.ota_msg_module)
                OtaStatus.EQUIP_MINOR_UPDATE  -> context.resources.getString(R.string.ota_msg_equip)
                OtaStatus.EQUIP_MAJOR_UPDATE  -> context.resources.getString(R.string.ota_msg_equip_mandatory)
                OtaStatus.MODULE_MAJOR_UPDATE -> context.resources.getString(R.string.ota_msg_module_mandatory)
                else -> context.resources.getString(R.string.ota_msg_equip)
            }
            // The chosen string is a format pattern and ota.version fills its placeholder.
            messageText.text = String.format(text, ota.version)
        }
    }

    /** The OTA row's update button asks for the update through onZonesRequested. */
    interface ZonesListener               { fun onZonesRequested() }
    /**
     * Callback for asking the owner to reload data.
     */
    interface RefreshListener             { fun onRefreshRequested() }
    /**
     * The owner supplies station readiness and model, which every partition bind queries.
     * getStationModel may return null, and the model checks in bind then see null.
     */
    interface AdapterListener             { fun onPositionChanged(position: Int)
                                            /** Opens the zones of the partition with this id. */
                                            fun showZones(partitionId: Int) = onPositionChanged(partitionId)
                                            fun isStationReady(): Boolean
                                            fun getStationModel(): SoltaVoModel? }
    /**
     * Receives panic actions as AlarmSystemCommand.Panic values.
     */
    interface PanicCommandListener        { fun onPanicCommand(command: AlarmSystemCommand.Panic) }
    /**
     * Receives a command type together with the partition it applies to.
     */
    interface PartitionCommandListener    { fun onPartitionCommand(partition: Partition, command: SoltaVoCommandType) }
}
