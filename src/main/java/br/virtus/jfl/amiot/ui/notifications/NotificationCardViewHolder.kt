package br.virtus.jfl.amiot.ui.notifications

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import app.binding.NotificationItemBinding

/**
 * Holds the views of one notification card for binding.
 */
class NotificationCardViewHolder(binding: NotificationItemBinding) :
    RecyclerView.ViewHolder(binding.root) {

    /**
     * These casts throw ClassCastException at construction if a layout view's type changes.
     */
    val imageActionLayout = binding.imageActionLayout as ConstraintLayout
    val actionIcon = binding.actionIcon as ImageView
    val titleText = binding.notificationTitleTv as TextView
    val eventText: TextView = binding.notificationEventTv
    val eventDescriptionText: TextView = binding.notificationEventDescriptionTv
    val statusLine: View = binding.notificationStatusLine
    val statusIcon = binding.notificationStatusIconImv as ImageView

}
