/*
 * Shows each Association as a card with the user's email and name, and reports taps to a single
 * callback. onCreateViewHolder inflates the card and looks up its required child views, failing
 * fast if any is absent. onBindViewHolder fills the texts and wires the clicks for the entry of
 * associationList at that position.
 */
package br.virtus.jfl.amiot.billing.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import app.binding.CardCompanyAssociationItemBinding

import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.data.service.Association

import player.ViewFinder

class CompanyAssociationAdapter(
    var associationList: List<Association>
) : RecyclerView.Adapter<CompanyAssociationAdapter.CompanyAssociationViewHolder>() {

    /**
     * Set by the caller; while it is null, taps do nothing. The card and its menu button both
     * report through this same callback.
     */
    var onItemClick: ((Association) -> Unit)? = null

    override fun getItemCount(): Int {
        return associationList.size
    }

    override fun onBindViewHolder(holder: CompanyAssociationViewHolder, position: Int) {
        val association = associationList[position]
        // Listeners are replaced on every bind so that a recycled holder reports the association
        // now at this position, not the one it showed before.
        holder.itemView.setOnClickListener { onItemClick?.invoke(association) }
        holder.menuButton.setOnClickListener { _ ->
            onItemClick?.invoke(association)
        }

        holder.userEmailView.text = association.userEmail
        holder.userNameView.text = association.userName
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CompanyAssociationViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.card_company_association_item, parent, false)
        // Tracks which required child view is checked, for the error message
        var missingId = R.id.btHomeDeviceMenu
        // Each lookup must succeed before the next one runs. missingId is advanced first, so a
        // null result leaves it naming the view that was not found; for example, a missing
        // tvUserEmail puts that resource name in the exception.
        val menuButton = ViewFinder.findView(R.id.btHomeDeviceMenu, view) as ImageButton?
        if (menuButton != null) {
            missingId = R.id.divider3
            val divider = ViewFinder.findView(R.id.divider3, view)
            if (divider != null) {
                missingId = R.id.tvUserEmail
                val userEmailView = ViewFinder.findView(R.id.tvUserEmail, view) as TextView?
                if (userEmailView != null) {
                    missingId = R.id.tvUserName
                    val userNameView = ViewFinder.findView(R.id.tvUserName, view) as TextView?
                    if (userNameView != null) {
                        return CompanyAssociationViewHolder(
                            CardCompanyAssociationItemBinding(
                                view as CardView,
                                menuButton,
                                divider,
                                userEmailView,
                                userNameView,
                                0
                            )
                        )
                    }
                }
            }
        }
        // Reached only when some lookup returned null; the message carries the full resource name
        // of that view.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    inner class CompanyAssociationViewHolder(binding: CardCompanyAssociationItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        val userEmailView: TextView = binding.tvUserEmail as TextView
        val userNameView: TextView = binding.tvUserName as TextView
        val menuButton: ImageButton = binding.btHomeDeviceMenu as ImageButton
    }

}
