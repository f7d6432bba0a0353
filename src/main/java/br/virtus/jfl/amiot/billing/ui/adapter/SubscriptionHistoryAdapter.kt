/*
 * Lists past subscriptions as cards, each showing the matching SKU's name and a valid-from/until
 * line. onBindViewHolder takes the Subscription at its position and looks up the name in skus
 * through findSku. It then formats the start and expiry times as dd/MM/yyyy into the
 * valid_from_date_until_date string. Both lists are public vars that are read on each bind, so a
 * change to them shows only when rows are rebound.
 */
package br.virtus.jfl.amiot.billing.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.CardSubscriptionHistoryBinding
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.billing.datasource.remote.model.Sku
import br.virtus.jfl.amiot.billing.model.subscription.Subscription
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar

class SubscriptionHistoryAdapter(
    var subscriptions: List<Subscription>,
    var skus: List<Sku>,
    context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    inner class SubscriptionViewHolder(binding: CardSubscriptionHistoryBinding): RecyclerView.ViewHolder(binding.root) {
        val nameView = binding.tvSubscriptionName
        val dateView = binding.tvSubscriptionDate
    }

    override fun getItemCount(): Int {
        return subscriptions.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.card_subscription_history, parent, false)
        val binding = CardSubscriptionHistoryBinding.bind(itemView)
        return SubscriptionViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val currentSubscription: Subscription = subscriptions[position]
        // When no SKU matches, findSku gives an empty string, so the name view is left blank
        // instead of showing null.
        val sku = findSku(currentSubscription.sku)
        (holder as SubscriptionViewHolder).apply {
            nameView.text = sku
            // SimpleDateFormat without arguments uses the device's default locale and time zone,
            // so the same millis can show a different day in a different zone.
            val sdf: DateFormat = SimpleDateFormat("dd/MM/yyyy")
            val startCalendar = Calendar.getInstance()
            try {
                // A null time becomes 0 and is shown as the epoch date; the expiry time below is
                // handled the same way.
                startCalendar.timeInMillis = currentSubscription.startTimeMillis ?: 0L
            } catch (e: Exception) {
                startCalendar.timeInMillis = 0L
            }
            val expiryCalendar = Calendar.getInstance()
            try {
                expiryCalendar.timeInMillis = currentSubscription.expiryTimeMillis ?: 0L
            } catch (e: Exception) {
                expiryCalendar.timeInMillis = 0L
            }
            // The resource string takes two format arguments: the start date first and the expiry
            // date second.
            dateView.text = String.format(
                AMApplication.instance.getString(R.string.valid_from_date_until_date),
                sdf.format(startCalendar.time),
                sdf.format(expiryCalendar.time)
            )
        }
    }

    // Name of the first SKU matching its Apple SKU, Google SKU or SKU id, or empty when none matches.
    private fun findSku(skuCode: String?): String? {
        for (subs in skus) {
            // Any one of the three codes matching is enough. When several entries match, the first
            // in skus order wins, and a null skuCode matches an entry whose compared field is also
            // null.
            if (skuCode == subs.appleSku || skuCode == subs.googleSku || skuCode == subs.skuId) {
                return subs.name
            }
        }
        return ""
    }
}
