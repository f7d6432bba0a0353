/*
 * Builds one flat list that mixes header strings with partitions, a gate, PGMs and zones, and
 * shows it as cards in a RecyclerView. Callers fill the list through the add methods, and the
 * order of those calls is the display order. getItemViewType maps each element's class to a
 * view-type constant, onCreateViewHolder builds the matching holder, and onBindViewHolder casts
 * the element to that holder's type and attaches the listener for that type. Headers use their own
 * layout and have no click handling.
 */
package br.virtus.jfl.amiot.data.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.Gate
import br.virtus.jfl.amiot.domain.Partition
import br.virtus.jfl.amiot.domain.Pgm
import br.virtus.jfl.amiot.domain.Zone
import app.binding.ConstraintTextBinding
import app.binding.GenericCardItemBinding

/**
 * Adapter that displays alarm entities (partitions, gate, PGMs and zones) in a [RecyclerView], each group under a header.
 */
class AlarmSystemEntityAdapter : RecyclerView.Adapter<BaseViewHolder<*>>() {

    /**
     * Headers (as strings) and entities, in display order.
     */
    private val items = arrayListOf<Any>()

    /**
     * Count headers and entities displayed in list.
     */
    override fun getItemCount(): Int = items.size

    /**
     * The type comes from the element's class, not its position. For example, after addPartitions
     * with two partitions and then addGate, the items are header, partition, partition, header,
     * gate, which gives types 4, 0, 0, 4, 1. An element of any other class throws.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        val viewType = when (item) {
            is Partition -> PARTITION
            is Gate -> GATE
            is Pgm -> PGM
            is Zone -> ZONE
            is String -> HEADER
            else -> {
                throw IllegalArgumentException("Invalid type of data $position")
            }
        }
        return viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        val inflater = LayoutInflater.from(parent.context)
        val binding = GenericCardItemBinding.inflateGenericCard(inflater, parent)
        return when (viewType) {
            PARTITION -> PartitionViewHolder(binding)
            GATE -> GateViewHolder(binding)
            PGM -> PgmViewHolder(binding)
            ZONE -> ZoneViewHolder(binding)
            HEADER -> {
                // Headers use their own layout
                val view = inflater.inflate(R.layout.header_item, parent, false)
                // Looks up the name view by ID and throws with the resource name if the header
                // layout lacks it. The cast on the next line also requires the layout's root to be
                // a ConstraintLayout.
                val nameView = view.findViewById<TextView>(R.id.tvItemName)
                    ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.tvItemName)))
                val headerBinding = ConstraintTextBinding(view as ConstraintLayout, nameView)
                HeaderViewHolder(headerBinding)
            }
            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    /**
     * The casts rely on getItemViewType and onCreateViewHolder agreeing: each holder class is
     * created only for its element class, so the item at the same position has the matching type.
     * Each listener property is read when the row is tapped, not when it is bound, so a listener
     * set after binding still takes effect.
     */
    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        val item = items[position]
        when (holder) {
            is PartitionViewHolder -> {
                item as Partition
                holder.bind(item, position)
                holder.itemView.setOnClickListener { partitionClickListener?.invoke(item) }
            }
            is GateViewHolder -> {
                item as Gate
                holder.bind(item, position)
                holder.itemView.setOnClickListener { gateClickListener?.invoke(item) }
            }
            is PgmViewHolder -> {
                item as Pgm
                holder.bind(item, position)
                holder.itemView.setOnClickListener { pgmClickListener?.invoke(item) }
            }
            is ZoneViewHolder -> {
                item as Zone
                holder.bind(item, position)
                holder.itemView.setOnClickListener { zoneClickListener?.invoke(item) }
            }
            is HeaderViewHolder -> {
                item as String
                holder.bind(item, position)
                holder.name.text = item
            }
            else -> throw IllegalArgumentException()
        }
    }

    inner class PartitionViewHolder(binding: GenericCardItemBinding) : BaseViewHolder<Partition>(binding.root) {
        private val nameView: TextView = binding.tvItemName
        override fun bind(item: Partition, position: Int) {
            nameView.text = item.name
        }
    }

    inner class GateViewHolder(binding: GenericCardItemBinding) : BaseViewHolder<Gate>(binding.root) {
        private val nameView: TextView = binding.tvItemName
        override fun bind(item: Gate, position: Int) {
            // The label is the same automator string used for the gate's header, whatever the gate
            // holds.
            val context = AMApplication.getAppContext()
            nameView.text = context.getString(R.string.automator)
        }
    }

    inner class PgmViewHolder(binding: GenericCardItemBinding) : BaseViewHolder<Pgm>(binding.root) {
        private val nameView: TextView = binding.tvItemName

        override fun bind(item: Pgm, position: Int) {
            nameView.text = item.name
        }
    }

    inner class ZoneViewHolder(binding: GenericCardItemBinding) : BaseViewHolder<Zone>(binding.root) {
        private val nameView: TextView = binding.tvItemName

        override fun bind(item: Zone, position: Int) {
            nameView.text = item.name
        }
    }

    inner class HeaderViewHolder(binding: ConstraintTextBinding) : BaseViewHolder<String>(binding.root) {
        val name: TextView = binding.tvItemName

        override fun bind(item: String, position: Int) {
            name.text = item
        }
    }

    /**
     * The listener properties are nullable, and a tap with none set does nothing. Each setter
     * function only assigns its property.
     */
    var partitionClickListener: ((Partition) -> Unit)? = null
    fun setOnPartitionItemClickListener(listener: (Partition) -> Unit) {
        partitionClickListener = listener
    }

    var gateClickListener: ((Gate) -> Unit)? = null
    fun setOnGateItemClickListener(listener: (Gate) -> Unit) {
        gateClickListener = listener
    }

    var pgmClickListener: ((Pgm) -> Unit)? = null
    fun setOnPgmItemClickListener(listener: (Pgm) -> Unit) {
        pgmClickListener = listener
    }

    var zoneClickListener: ((Zone) -> Unit)? = null
    fun setOnZoneItemClickListener(listener: (Zone) -> Unit) {
        zoneClickListener = listener
    }

    /**
     * Appends a header and then the partitions. An empty list adds nothing, not even the header.
     * Nothing in this class clears items, so calling this again appends a second header and group.
     */
    fun addPartitions(partitions: List<Partition>) {
        if (partitions.isNotEmpty()) {
            val context = AMApplication.getAppContext()
            // The header text is resolved from string resources when it is added, not when it is
            // bound, and is stored as a plain string.
            items.add(context.getString(R.string.partition_area))
            items.addAll(partitions)
        }
    }

    fun addPgms(pgms: List<Pgm>) {
        if (pgms.isNotEmpty()) {
            val context = AMApplication.getAppContext()
            items.add(context.getString(R.string.pgm))
            items.addAll(pgms)
        }
    }

    /**
     * Unlike the list methods, this always adds a header, even though it holds a single gate.
     */
    fun addGate(gate: Gate) {
        val context = AMApplication.getAppContext()
        items.add(context.getString(R.string.automator))
        items.add(gate)
    }

    fun addZones(zones: List<Zone>) {
        if (zones.isNotEmpty()) {
            val context = AMApplication.getAppContext()
            items.add(context.getString(R.string.zones))
            items.addAll(zones)
        }
    }

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder. They must
     * stay distinct.
     */
    companion object {
        const val PARTITION = 0
        const val GATE = 1
        const val PGM = 2
        const val ZONE = 3
        const val HEADER = 4
    }
}
