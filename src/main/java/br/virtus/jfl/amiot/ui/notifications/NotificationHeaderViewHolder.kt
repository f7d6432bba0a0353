/*
 * Wraps a sticky day-header row, exposing its binding and holding the header TextView.
 */
package br.virtus.jfl.amiot.ui.notifications

import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.binding.IndexedViewBinding

class NotificationHeaderViewHolder(val binding: IndexedViewBinding) :
    RecyclerView.ViewHolder(binding.root) {

    private val notificationHeader = binding.notificationHeader as TextView

}
