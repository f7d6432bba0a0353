/*
 * Shows a list of sticky items in a RecyclerView: type-1 items are date headers and type-2 and
 * type-3 items are notification cards. The StickyHeaderAdapter methods let the header of the
 * current section stay pinned. Every position is read from visibleItems, which starts as the same
 * list object as items. The filter's publishResults later replaces it and refreshes the whole
 * list. Each card gets its colours, icon and action button from the notification's status,
 * association and location, and button taps go to clickListener.
 */
package br.virtus.jfl.amiot.ui.notifications

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import binding.HeaderBinding
import app.binding.NotificationItemBinding
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.Notification
import br.virtus.jfl.amiot.domain.StickyItem
import br.virtus.jfl.amiot.firebase.messaging.TopicEnum
import br.virtus.amiot.utils.AlarmCodes
import java.text.SimpleDateFormat
import player.ViewFinder

/**
 * items is the full list that every search starts from. clickListener receives taps on a card's
 * action button.
 */
class NotificationAdapter(val items: ArrayList<StickyItem>, val clickListener: NotificationClickListener):
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickyHeaderAdapter, Filterable {

    /**
     * Called by publishResults with true when the filtered result has no items. While it is null,
     * no one is told.
     */
    var onEmptyStateChanged: ((Boolean) -> Unit)? = null
    /**
     * Points at items itself until a filter result is published. After that it holds the list the
     * filter built.
     */
    var visibleItems: List<StickyItem> = items

    // Item type 1 marks a date header.
    override fun isSticky(position: Int): Boolean {
        // The size check returns false for positions past the end instead of throwing, e.g.
        // position 5 on a 5-item list.
        return visibleItems.isNotEmpty() && visibleItems.size > position &&
            visibleItems[position].type == 1
    }

    override fun getHeaderLayout(position: Int): Int {
        return if (visibleItems[position].type == 1) {
            R.layout.item_notification_header
        } else {
            R.layout.item_notification
        }
    }

    /**
     * Walks backwards from index to the nearest type-1 item; e.g. for [header, card, card], index
     * 2 gives 0. If no header is found it returns 0, and an index at or past the end gives
     * NO_POSITION.
     */
    override fun getHeaderPosition(index: Int): Int {
        if (index < visibleItems.size) {
            var myIndex = index
            do {
                if (isSticky(myIndex)) return myIndex
                myIndex--
            } while (myIndex >= 0)
            return 0
        }
        return RecyclerView.NO_POSITION
    }

    /**
     * Fills in the text only when the position holds a header, and casts it to StickyDateItem, so
     * every type-1 item must be one.
     */
    override fun bindHeader(position: Int, header: View) {
        if (visibleItems[position].type == 1) {
            header.findViewById<TextView>(R.id.notification_header)!!.text =
                (visibleItems[position] as StickyDateItem).formatDate()
        }
    }
    override fun getItemCount(): Int {
        return visibleItems.size
    }

    /**
     * The item's own type number is passed to onCreateViewHolder as the view type.
     */
    override fun getItemViewType(position: Int): Int {
        return visibleItems[position].type
    }

    /**
     * Type 1 gets a header holder; types 2 and 3 and any other value all get a card holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return when (type) {
            1 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_notification_header, parent, false)
                // The header binding is built by hand. It throws, naming the resource, if the
                // inflated layout lacks notification_header, and it requires the layout root to be
                // a ConstraintLayout.
                val headerText = ViewFinder.findChildViewById(R.id.notification_header, view) as TextView?
                    ?: throw NullPointerException(
                        "Missing required view with ID: " +
                            view.resources.getResourceName(R.id.notification_header)
                    )
                NotificationHeaderViewHolder(HeaderBinding(0, headerText, view as ConstraintLayout))
            }
            2, 3 -> NotificationCardViewHolder(
                NotificationItemBinding.inflate(LayoutInflater.from(parent.context), parent)
            )
            else -> NotificationCardViewHolder(
                NotificationItemBinding.inflate(LayoutInflater.from(parent.context), parent)
            )
        }
    }

    /**
     * Runs three separate status switches: one sets the tint of statusLine's background, one the
     * icon, and one the colour of eventText. GENERAL has two looks, chosen by
     * AlarmCodes.isAllowedCode on the cidCode. Statuses not listed are left unchanged by each
     * switch.
     */
    @SuppressLint("SetTextI18n", "UseCompatLoadingForDrawables")
    private fun bindNotification(holder: RecyclerView.ViewHolder, item: StickyItem) {
        // Only types 2 and 3 reach this method, and both are created as NotificationCardViewHolder and
        // hold a Notification.
        holder as NotificationCardViewHolder
        val notification = item as Notification

        with(holder) {
            when (notification.status) {
                TopicEnum.ARM -> {
                    // SRC_ATOP paints the colour only over the drawable's own pixels, so the shape
                    // of the background is kept.
                    statusLine.background
                        .setColorFilter(Color.parseColor("#42CC05"), PorterDuff.Mode.SRC_ATOP)
                }
                TopicEnum.DISARM -> {
                    statusLine.background
                        .setColorFilter(Color.parseColor("#00A3EB"), PorterDuff.Mode.SRC_ATOP)
                }
                TopicEnum.PROBLEM -> {
                    statusLine.background
                        .setColorFilter(Color.parseColor("#FFA802"), PorterDuff.Mode.SRC_ATOP)
                }
                TopicEnum.GENERAL -> {
                    // An allowed code gets the same colour as DISARM; any other code gets its own
                    // colour.
                    if (AlarmCodes.isAllowedCode(notification.cidCode)) {
                        statusLine.background.setColorFilter(Color.parseColor("#00A3EB"), PorterDuff.Mode.SRC_ATOP)
                    } else {
                        statusLine.background.setColorFilter(Color.parseColor("#939393"), PorterDuff.Mode.SRC_ATOP)
                    }
                }
                TopicEnum.ALARM_SOUND -> {
                    statusLine.background.setColorFilter(Color.parseColor("#F70E0E"), PorterDuff.Mode.SRC_ATOP)
                }
                TopicEnum.ARM_SILENT -> {
                    statusLine.background.setColorFilter(Color.parseColor("#F70E0E"), PorterDuff.Mode.SRC_ATOP)
                }
                TopicEnum.PGM -> {
                    statusLine.background.setColorFilter(Color.parseColor("#B500BC"), PorterDuff.Mode.SRC_ATOP)
                }
                else -> { /* do nothing */ }
            }
            when (notification.status) {
                TopicEnum.ARM -> {
                    statusIcon.setImageDrawable(ContextCompat.getDrawable(statusIcon.context, R.drawable.ic_notification_arm))
                }
                TopicEnum.DISARM -> {
                    statusIcon.setImageDrawable(ContextCompat.getDrawable(statusIcon.context, R.drawable.ic_notification_desarm))
                }
                TopicEnum.PROBLEM -> {
                    statusIcon.setImageDrawable(ContextCompat.getDrawable(statusIcon.context, R.drawable.ic_notification_problem))
                }
                TopicEnum.GENERAL -> {
                    if (AlarmCodes.isAllowedCode(notification.cidCode)) {
                        statusIcon.setImageDrawable(ContextCompat.getDrawable(statusIcon.context, R.drawable.ic_notification_restart))
                    } else {
                        statusIcon.setImageDrawable(ContextCompat.getDrawable(statusIcon.context, R.drawable.ic_notification_event))
                    }
                }
                TopicEnum.ALARM_SOUND -> {
                    statusIcon.setImageDrawable(ContextCompat.getDrawable(statusIcon.context, R.drawable.ic_notification_sound_alarm))
                }
                TopicEnum.ARM_SILENT -> {
                    statusIcon.setImageDrawable(ContextCompat.getDrawable(statusIcon.context, R.drawable.ic_notification_silent_alarm))
                }
                TopicEnum.PGM -> {
                    statusIcon.setImageDrawable(ContextCompat.getDrawable(statusIcon.context, R.drawable.ic_notification_pgm))
                }
                else -> { /* do nothing */ }
            }
            // The time string goes into eventText, which the next switch colours by status.
            val hourDateString = notification.hourMinuteSecond
            eventText.text = hourDateString

            /**
             * Update UI text color accordingly.
             */
            when (notification.status) {
                TopicEnum.ARM -> {
                    eventText.setTextColor(Color.parseColor("#42CC05"))
                }
                TopicEnum.DISARM -> {
                    eventText.setTextColor(Color.parseColor("#00A3EB"))
                }
                TopicEnum.PROBLEM -> {
                    eventText.setTextColor(Color.parseColor("#FFA802"))
                }
                TopicEnum.GENERAL -> {
                    if (AlarmCodes.isAllowedCode(notification.cidCode)) {
                        eventText.setTextColor(Color.parseColor("#00A3EB"))
                    } else {
                        eventText.setTextColor(Color.parseColor("#939393"))
                    }
                }
                TopicEnum.ALARM_SOUND -> {
                    eventText.setTextColor(Color.parseColor("#F70E0E"))
                }
                TopicEnum.ARM_SILENT -> {
                    eventText.setTextColor(Color.parseColor("#F70E0E"))
                }
                TopicEnum.PGM -> {
                    eventText.setTextColor(Color.parseColor("#B500BC"))
                }
                else -> { /* do nothing */ }
            }

            titleText.text = notification.name
            eventDescriptionText.text = notification.description

            /**
             * Add the action depending on the notification's association or location.
             */
            val haveAction = notification.hasAssociation()
            val actionIcon =  actionIcon
            val imageActionLayout = imageActionLayout
            if (haveAction) {
                imageActionLayout.visibility = View.VISIBLE
                if(notification.isPlaybackNotification()) {
                    actionIcon.setImageResource(R.drawable.cam_ic_play)
                } else {
                    actionIcon.setImageResource(R.drawable.cam_ic_camera)
                }
                // The listener is set again on every bind, so a recycled button always acts on the
                // notification now shown.
                imageActionLayout.setOnClickListener { clickListener.assistantAction(notification) }
            } else {
                if (notification.hasLocation()) {
                    imageActionLayout.visibility = View.VISIBLE
                    imageActionLayout.setOnClickListener { clickListener.goToMapAction(notification) }
                    actionIcon.setImageResource(R.drawable.ic_baseline_location_on_24)
                } else {
                    imageActionLayout.visibility = View.GONE
                }
            }

            // A null or blank name hides both title and time. Otherwise both are shown again,
            // because an earlier bind of this holder may have hidden them.
            if (notification.name.isNullOrBlank()) {
                titleText.visibility = View.GONE
                eventText.visibility = View.GONE
            } else {
                titleText.visibility = View.VISIBLE
                eventText.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Each call builds a new Filter. performFiltering reads items, not visibleItems, so every
     * query starts from the full list rather than the last result.
     */
    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charString: CharSequence?): FilterResults {
                // Keys are the dd/MM/yyyy days of matching notifications; the values are never
                // read, so the map acts as an ordered set.
                val filteredHeaders = linkedMapOf<String, String>()
                val constraint = charString.toString()
                val isEmptyConstraint =  constraint.isEmpty()
                // An empty query returns items itself, so publishing it makes visibleItems the
                // full list again.
                val result: List<StickyItem> = if (isEmptyConstraint) {
                    items
                } else {
                    val filteredList = ArrayList<StickyItem>()
                    items.forEach { any ->
                        when (any) {
                            is Notification -> {
                                val notification = any
                                // Joins the fields with spaces, and both sides are lowercased
                                // before comparing. For example, the query "arm" matches a
                                // notification named "Alarm" as well as any whose status text
                                // contains "arm".
                                val searchContent = "${notification.date} " +
                                    "${notification.name} ${notification.description} " +
                                    "${notification.hourMinuteSecond} ${notification.status}"
                                when {
                                    searchContent.lowercase().contains(constraint.lowercase()) -> {
                                        filteredList.add(notification)
                                        val filteredHeaderString =
                                            SimpleDateFormat("dd/MM/yyyy").format(notification.date)
                                        filteredHeaders[filteredHeaderString] = String()
                                    }
                                }
                            }
                            else -> {
                                // Headers and other non-notification items are kept at first and
                                // pruned below.
                                filteredList.add(any)
                            }
                        }
                    }
                    // Drop date headers left without any matching notification.
                    filteredList.removeAll { stickyItem ->
                        when (stickyItem) {
                            is StickyDateItem -> {
                                // Days are compared as formatted strings, so the time of day on
                                // either date does not matter. A header stays if any match falls
                                // on the same calendar day.
                                val headerString = SimpleDateFormat("dd/MM/yyyy").format(stickyItem.notificationDate)
                                !filteredHeaders.containsKey(headerString)
                            }
                            else -> false
                        }
                    }

                    // If no Notification survived, the result becomes an empty list. That makes
                    // count 0, so the empty state fires even if non-header items remain.
                    var thisIsEmpty = true
                    for (item in filteredList) {
                        if (item is Notification) {
                            thisIsEmpty = false
                            break
                        }
                    }
                    if (thisIsEmpty) {
                        ArrayList<StickyItem>()
                    } else {
                        filteredList
                    }
                }
                // publishResults reads count, not values, to decide the empty state.
                val filterResults = FilterResults()
                filterResults.values = result
                filterResults.count = result.size
                return filterResults
            }

            @Suppress("UNCHECKED_CAST")
            override fun publishResults(p0: CharSequence?, filterResults: FilterResults?) {
                val filteredCount = if (filterResults != null) {
                    filterResults.count
                } else {
                    0
                }
                // The empty-state callback runs before the list is swapped and refreshed.
                onEmptyStateChanged?.invoke(filteredCount == 0)
                // Both lists performFiltering can return, items or a new ArrayList, are
                // ArrayLists, so the cast holds for its results.
                visibleItems = filterResults?.values as ArrayList<StickyItem>
                // The filtered list can differ at any position, so the whole list is refreshed
                // instead of single items.
                notifyDataSetChanged()
            }

        }
    }

    /**
     * Positions past visibleItems are ignored, and types other than 1, 2 and 3 bind nothing.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position < visibleItems.size) {
            val notification = visibleItems[position]
            when (notification.type) {
                1 -> {
                    // Sets the in-list header text with the same formatDate used by bindHeader for
                    // the pinned copy.
                    val headerBinding = holder as NotificationHeaderViewHolder
                    val header = visibleItems[position] as StickyDateItem
                    (headerBinding.binding.headerText as TextView).text = header.formatDate()
                }
                2 -> {
                    bindNotification(holder, notification)
                }
                3 -> {
                    bindNotification(holder, notification)
                }
            }
        }
    }
}
