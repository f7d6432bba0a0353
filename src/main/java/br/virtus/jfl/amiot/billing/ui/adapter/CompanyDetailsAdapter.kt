/*
 * Shows one or more company blocks in a single list: a company row followed by its employee rows,
 * each with name, phone and an optional role. items holds both kinds of object, and
 * getItemViewType picks the row layout from the object's class and its position, giving the final
 * employee row its own layout. onCreateViewHolder inflates that layout and checks its child views.
 * onBindViewHolder hands the item to the matching holder's bind, which casts it back. Rows are
 * added only through addItem, which appends and refreshes the whole list.
 */
package br.virtus.jfl.amiot.billing.ui.adapter

import player.ViewFinder

import android.telephony.PhoneNumberUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import app.binding.CardSubscriptionHistoryBinding
import app.binding.ToolbarControlsBinding

import br.virtus.jfl.amiot.ActionClickListener
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.ViewClickDispatcher
import br.virtus.jfl.amiot.data.adapter.BaseViewHolder
import br.virtus.jfl.amiot.domain.CompanyDetail
import br.virtus.jfl.amiot.domain.Employee

/**
 * Adapter showing a company's details followed by its employees.
 */
class CompanyDetailsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>()  {

    /**
     * Mixed list of CompanyDetail and Employee objects in display order; any other type makes
     * getItemViewType throw.
     */
    val items = ArrayList<Comparable<*>>()

    /**
     * Only the Employee at the last index gets TYPE_LAST_EMPLOYEE. For items [company, a, b] the
     * types are 0, 1, 2; after a second addItem, b becomes type 1 and the new last employee
     * becomes type 2. If the list ends with a CompanyDetail, no employee gets the last type.
     */
    override fun getItemViewType(position: Int): Int =
         when (items[position]) {
             is CompanyDetail -> TYPE_COMPANY
             is Employee -> if (position == items.size - 1) TYPE_LAST_EMPLOYEE else TYPE_EMPLOYEE
             else -> throw IllegalArgumentException("Invalid type of data $position")
        }

    /**
     * Each branch inflates a layout and looks up its required children in order. The first null
     * lookup stops the chain, and missingId, set just before that lookup, names the view in the
     * thrown exception.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            TYPE_COMPANY -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.company_detail_item, parent, false)
                // Tracks which required child view is checked, for the error message
                var missingId = R.id.divider42
                val divider = ViewFinder.findView(R.id.divider42, view)
                if (divider != null) {
                    missingId = R.id.etCompanyName
                    val nameView = ViewFinder.findView(R.id.etCompanyName, view) as TextView?
                    if (nameView != null) {
                        missingId = R.id.etCompanyWebSite
                        val webSiteView = ViewFinder.findView(R.id.etCompanyWebSite, view) as TextView?
                        if (webSiteView != null) {
                            missingId = R.id.imageView15
                            val imageView = ViewFinder.findView(R.id.imageView15, view) as ImageView?
                            if (imageView != null) {
                                // The inflated root is cast to ConstraintLayout, so
                                // company_detail_item must have that as its root view.
                                val layout = view as ConstraintLayout
                                return CompanyViewHolder(
                                    CardSubscriptionHistoryBinding(layout, divider, nameView, webSiteView, imageView, layout)
                                )
                            }
                        }
                    }
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            // The divider is only checked for presence here and is not passed into the binding.
            TYPE_EMPLOYEE -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.employee_detail_item, parent, false)
                var missingId = R.id.btHomeDeviceMenu
                val menuButton = ViewFinder.findView(R.id.btHomeDeviceMenu, view) as ImageButton?
                if (menuButton != null) {
                    missingId = R.id.divider42
                    if (ViewFinder.findView(R.id.divider42, view) != null) {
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
                                    val photoView = ViewFinder.findView(R.id.imageView10, view) as ImageView?
                                    if (photoView != null) {
                                        val layout = view as ConstraintLayout
                                        return EmployeeViewHolder(
                                            ToolbarControlsBinding(layout, menuButton, contactView, nameView, roleView, photoView, 0)
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            TYPE_LAST_EMPLOYEE -> {
                // Differs from the TYPE_EMPLOYEE branch only in the layout inflated, the final
                // binding argument and the holder class built.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.last_employee_detail_item, parent, false)
                var missingId = R.id.btHomeDeviceMenu
                val menuButton = ViewFinder.findView(R.id.btHomeDeviceMenu, view) as ImageButton?
                if (menuButton != null) {
                    missingId = R.id.divider42
                    if (ViewFinder.findView(R.id.divider42, view) != null) {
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
                                    val photoView = ViewFinder.findView(R.id.imageView10, view) as ImageView?
                                    if (photoView != null) {
                                        val layout = view as ConstraintLayout
                                        return LastEmployeeViewHolder(
                                            ToolbarControlsBinding(layout, menuButton, contactView, nameView, roleView, photoView, 1)
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /** Lists the company first and its employees after it. */
    fun addItem(detail: CompanyDetail, employees: ArrayList<Employee>) {
        // Appends rather than replaces, so a second call adds another company block after the
        // existing rows. An empty employees list adds only the company row.
        items.add(detail)
        items.addAll(employees)
        // A full refresh is needed because appending can change the view type of the previously
        // last employee, and a range-insert notification would not rebind that row.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Every holder built by onCreateViewHolder extends BaseViewHolder. The when picks the
        // holder class, and its bind casts the item; getItemViewType keeps the holder class in
        // step with the item's class.
        val baseHolder = holder as BaseViewHolder<*>
        val item = items[position]

        when (baseHolder) {
            is CompanyViewHolder -> baseHolder.bind(item, position)
            is EmployeeViewHolder -> baseHolder.bind(item, position)
            is LastEmployeeViewHolder -> baseHolder.bind(item, position)
            else -> throw IllegalArgumentException()
        }
    }

    inner class CompanyViewHolder(binding: CardSubscriptionHistoryBinding) : BaseViewHolder<Any>(binding.root) {
        /**
         * In this layout, dateText carries the company name and nameText carries the website.
         */
        val nameView: TextView = binding.dateText
        val websiteView: TextView = binding.nameText as TextView

        /**
         * item must be a CompanyDetail; getItemViewType guarantees this for holders of
         * TYPE_COMPANY.
         */
        override fun bind(item: Any, position: Int) {
            val companyDetail = item as CompanyDetail
            nameView.text = companyDetail.name
            websiteView.text = companyDetail.webSite
        }
    }

    companion object

    inner class EmployeeViewHolder(binding: ToolbarControlsBinding) : BaseViewHolder<Any>(binding.layout) {
        val photoView: ImageView = binding.iconView
        val nameView: TextView = binding.subtitleText
        val contactView: TextView = binding.titleText
        val roleView: TextView = binding.detailText
        val menuButton: ImageButton = binding.closeButton

        /**
         * Binds one employee. Every field and listener is set on each call because the holder may
         * be recycled from another employee.
         */
        fun bindEmployee(employee: Employee) {
            nameView.text = employee.name
            contactView.text = employee.phone
            // The menu button is always hidden in this list.
            menuButton.visibility = View.GONE

            // A blank role hides the role line. The else branch makes the line visible again in
            // case a recycled holder had hidden it.
            if (employee.role.isBlank()) {
                roleView.visibility = View.GONE
            } else {
                roleView.visibility = View.VISIBLE
                roleView.text = employee.role
            }

            val phone = employee.phone
            // The photo becomes tappable only for a phone of at least 8 characters after trimming
            // that PhoneNumberUtils.isGlobalPhoneNumber also accepts; for example, "5551234" has 7
            // characters and gets no listener.
            if (phone.trim().length >= 8 && PhoneNumberUtils.isGlobalPhoneNumber(phone)) {
                photoView.setOnClickListener(
                    ActionClickListener(
                        employee,
                        10
                    )
                )
            } else {
                // Clearing the listener stops a recycled view from acting for the employee it
                // showed before.
                photoView.setOnClickListener(null)
            }
        }

        /**
         * Casts the item to Employee; a CompanyDetail here would throw ClassCastException.
         */
        override fun bind(item: Any, position: Int){
            bindEmployee(item as Employee)
        }
    }

    inner class LastEmployeeViewHolder(binding: ToolbarControlsBinding) : BaseViewHolder<Any>(binding.layout) {
        val photoView: ImageView = binding.iconView
        val nameView: TextView = binding.subtitleText
        val contactView: TextView = binding.titleText
        val roleView: TextView = binding.detailText
        val menuButton: ImageButton = binding.closeButton

        /**
         * Same as EmployeeViewHolder.bindEmployee, except that a tappable photo gets a
         * ViewClickDispatcher with its own argument instead of an ActionClickListener.
         */
        fun bindEmployee(employee: Employee) {
            nameView.text = employee.name
            contactView.text = employee.phone
            menuButton.visibility = View.GONE

            if (employee.role.isBlank()) {
                roleView.visibility = View.GONE
            } else {
                roleView.visibility = View.VISIBLE
                roleView.text = employee.role
            }

            val phone = employee.phone
            if (phone.trim().length >= 8 && PhoneNumberUtils.isGlobalPhoneNumber(phone)) {
                photoView.setOnClickListener(
                    ViewClickDispatcher(
                        employee,
                        14
                    )
                )
            } else {
                photoView.setOnClickListener(null)
            }
        }

        override fun bind(item: Any, position: Int){
            bindEmployee(item as Employee)
        }
    }
}
