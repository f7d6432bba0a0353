/*
 * Lists employees with name, phone and an optional role, and reports menu-button taps through
 * onMenuClick. onCreateViewHolder inflates employee_item and checks its required children in a
 * fixed order, throwing with the name of the first one missing. onBindViewHolder then fills the
 * texts from employeeList and attaches the listener for the employee at that position.
 */
package br.virtus.jfl.amiot.billing.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import app.binding.SubscriptionItemBinding

import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.Employee

import player.ViewFinder

/**
 * Adapter listing employees, each with a menu button.
 */
class EmployeeAdapter(
    var employeeList: ArrayList<Employee>
) : RecyclerView.Adapter<EmployeeAdapter.EmployeeViewHolder>() {

    var onItemClick: ((employee: Employee) -> Unit)? = null
    /**
     * Called with the bound employee when its menu button is tapped; while it is null, taps do
     * nothing.
     */
    var onMenuClick: ((employee: Employee) -> Unit)? = null

    override fun getItemCount(): Int {
        return employeeList.size
    }

    override fun onBindViewHolder(holder: EmployeeViewHolder, position: Int) {
        val employee = this.employeeList[position]
        holder.nameView.text = employee.name
        holder.phoneView.text = employee.phone

        // A blank role (empty or whitespace only) hides the role line. VISIBLE is set explicitly
        // because a recycled holder may have been hidden.
        if (employee.role.isBlank()) {
            holder.roleView.visibility = View.GONE
        } else {
            holder.roleView.visibility = View.VISIBLE
            holder.roleView.text = employee.role
        }

        // Replaced on each bind so that the captured employee matches the current position.
        holder.menuButton.setOnClickListener { _ ->
            onMenuClick?.invoke(employee)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): EmployeeViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.employee_item, parent, false)
        // Tracks which required child view is checked, for the error message
        var missingId = R.id.btHomeDeviceMenu
        // missingId is set before each lookup, so when a lookup returns null the exception names
        // that view; for example, a missing etEmployeeRole reports its resource name.
        val menuButton = ViewFinder.findView(R.id.btHomeDeviceMenu, view) as ImageButton?
        if (menuButton != null) {
            missingId = R.id.etEmployeeContact
            val contactView = ViewFinder.findView(R.id.etEmployeeContact, view) as TextView?
            if (contactView != null) {
                missingId = R.id.etEmployeeName
                val nameView = ViewFinder.findView(R.id.etEmployeeName, view) as TextView?
                if (nameView != null) {
                    missingId = R.id.etEmployeeRole
                    val roleView = ViewFinder.findView(R.id.etEmployeeRole, view) as TextView?
                    if (roleView != null) {
                        missingId = R.id.imageView10
                        val imageView = ViewFinder.findView(R.id.imageView10, view) as ImageView?
                        if (imageView != null) {
                            // The cast assumes the layout root is a ConstraintLayout.
                            val layout = view as ConstraintLayout
                            return EmployeeViewHolder(
                                SubscriptionItemBinding(layout, menuButton, contactView, nameView, roleView, imageView)
                            )
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * Exposes the four views that bind uses. The image view found in onCreateViewHolder is passed
     * into the binding but is not read here.
     */
    inner class EmployeeViewHolder(binding: SubscriptionItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        val nameView: TextView = binding.dateText
        val phoneView: TextView = binding.cancelledText
        val roleView: TextView = binding.nameText
        val menuButton: ImageButton = binding.dividerView as ImageButton
    }

}
