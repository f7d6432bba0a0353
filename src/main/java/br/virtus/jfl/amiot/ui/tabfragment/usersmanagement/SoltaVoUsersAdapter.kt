/*
 * Binds a SoltaVo's users into card rows. Each row shows a numbered or default name and an
 * overflow button wired to a dispatching click listener. A row is enabled only for the profile's
 * own user, or for every row when the profile is the master user.
 */
package br.virtus.jfl.amiot.ui.tabfragment.usersmanagement

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.binding.CardMenuWaitBinding
import dispatch.DispatchClickListener
import br.virtus.amiot.utils.SoltaVoHelper
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.SoltaVoUser
import br.virtus.jfl.amiot.domain.Entities
import org.apache.commons.lang3.StringUtils

internal class SoltaVoUsersAdapter(
    val soltaVo: SoltaVo,
    val users: List<SoltaVoUser>?,
    val context: Context,
    val listener: SoltaVoUsersListener
) : RecyclerView.Adapter<SoltaVoUsersAdapter.UserViewHolder>() {

    /**
     * A null list gives zero rows, so onBindViewHolder is never called for it.
     */
    override fun getItemCount() = users?.size ?: 0

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        val user = users!![position]
        val userName: String
        val profile = soltaVo.userProfile

        // The master user always shows its code's default name, with no number.
        if (user.code == Entities.MASTER_USER) {
            userName = user.code.defaultName
        } else if (SoltaVoHelper.isQcModel(soltaVo.model)) {
            userName = AMApplication.instance.getString(
                R.string.list_pattern,
                (position + numberOffset).toString(),
                user.name
            )
        } else {
            // Other models pad the position to two digits: 3 becomes "03", 12 stays "12" and 100
            // stays "100".
            val numberValue = StringUtils.leftPad(position.toString(), 2, "0")
            userName = AMApplication.instance.getString(R.string.list_pattern, numberValue, user.name)
        }

        holder.nameText.apply {
            text = userName
            // A null profile disables every row.
            isEnabled = profile != null &&
                    (profile.user == user.code || profile.user == Entities.MASTER_USER)
        }

        // The click listener gets code 12, this adapter and the row's user.
        holder.overflowButton.setOnClickListener(DispatchClickListener(12, this, user))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val cardMenuWaitBinding = CardMenuWaitBinding.inflateCardWithMenu(layoutInflater, parent)

        return UserViewHolder(cardMenuWaitBinding)
    }

    inner class UserViewHolder(binding: CardMenuWaitBinding) :
        RecyclerView.ViewHolder(binding.rootView as CardView) {
        /**
         * The casts throw if the inflated binding holds other view types.
         */
        val nameText = binding.secondaryBinding as TextView
        val overflowButton = binding.primaryBinding
    }

    companion object {
        var idCounter: Long = 0
    }

    val numberOffset = 254
}
