/*
 * Shows past subscriptions as cards, each with the subscription's sku and a label followed by its
 * expiry date in the device locale's format. Each card is bound from the subscriptions entry at
 * its position.
 */
package br.virtus.jfl.amiot.billing.ui.adapter

import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.binding.SubscriptionItemBinding

import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.billing.model.subscription.Subscription

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Adapter to show the Legacy Subscriptions
 */
class LegacySubscriptionHistoryAdapter :
    RecyclerView.Adapter<LegacySubscriptionHistoryAdapter.LegacySubscriptionViewHolder>() {

    var subscriptions = listOf<Subscription>()

    override fun getItemCount(): Int {
        return subscriptions.size
    }

    override fun onBindViewHolder(holder: LegacySubscriptionViewHolder, position: Int) {
        val subscription = subscriptions[position]
        holder.skuView.text = subscription.sku

        // A null expiry is treated as 0 ms, which formats as the start of the Unix epoch in the
        // device's time zone.
        val timeMillis = subscription.expiryTimeMillis ?: 0L
        // The skeleton asks for a two-digit year, month and day; the platform returns the locale's
        // order and separators for them.
        val formatStr = DateFormat.getBestDateTimePattern(Locale.getDefault(), "yyMMdd")
        val sdf = SimpleDateFormat(formatStr, Locale.getDefault())
        val billingCycleLocalDate = Calendar.getInstance()
        billingCycleLocalDate.timeInMillis = timeMillis
        val formattedDate = sdf.format(billingCycleLocalDate.time)
        // The text is a string resource read through the application context, then a space, then
        // the date.
        holder.dateView.text =
            AMApplication.getAppContext().getString(R.string.select_camera) + " " + formattedDate
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): LegacySubscriptionViewHolder {
        val binding = SubscriptionItemBinding.bind(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.card_premium_subscription, parent, false)
        )
        return LegacySubscriptionViewHolder(binding)
    }

    inner class LegacySubscriptionViewHolder(binding: SubscriptionItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val skuView: TextView = binding.nameText
        val dateView: TextView = binding.dateText
    }

}
