/*
 * Keeps a notification card's views from its binding so the adapter can fill them without further
 * lookups; the as casts throw ClassCastException if the layout holds a different view type.
 */
package br.virtus.jfl.amiot.ui.notifications

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import app.binding.NotificationItemBinding

class NotificationCardViewHolder(binding: NotificationItemBinding) :
    RecyclerView.ViewHolder(binding.cardRoot) {

    val imageActionLayout = binding.actionLayout as ConstraintLayout
    val actionIcon = binding.actionIcon as ImageView
    val titleText = binding.titleText as TextView
    val eventText: TextView = binding.eventText
    val eventDescriptionText: TextView = binding.descriptionText
    val statusLine: View = binding.statusLine
    val statusIcon = binding.statusIcon as ImageView

}
