/*
 * Shows intrusion descriptions in a RecyclerView, one text row per string. The adapter reads the
 * caller's mutable list on every count and bind and never copies or changes it, so the list's
 * owner must mutate it and then call a notify method. Each row is inflated from intrusion_item and
 * wrapped in a TextLayoutBinding whose label is set during binding.
 */
package br.virtus.jfl.amiot.ui.tabfragment.intrusion

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.TextLayoutBinding
import br.virtus.jfl.amiot.R
import views.ViewLookup

class IntrusionAdapter(val intrusions: MutableList<String>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    class IntrusionViewHolder(binding: TextLayoutBinding) : RecyclerView.ViewHolder(binding.layout) {
        val description: TextView = binding.label
    }

    override fun getItemCount(): Int {
        return intrusions.count()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever returns IntrusionViewHolder, so this cast holds for every
        // holder this adapter receives.
        val viewHolder = holder as IntrusionViewHolder
        viewHolder.description.text = intrusions[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.intrusion_item, parent, false)
        val description = ViewLookup.findChildViewById(R.id.intrusion_description, view) as TextView?
        if (description == null) {
            val resourceName = view.resources.getResourceName(R.id.intrusion_description)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        val binding = TextLayoutBinding(description, view as ConstraintLayout)
        return IntrusionViewHolder(binding)
    }
}
