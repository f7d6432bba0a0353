/*
 * Drives the third billing-setup screen, where the user sets the company's business and its list
 * of employees through a view model shared with the other setup steps. Three view-model streams
 * shape the screen: the company name picks which section is shown, the web-site text fills a
 * title, and the employee list feeds the adapter. The continue button is enabled only when a
 * company is set and at least one employee exists. Status changes from the same view model show or
 * hide loading and, on save success or failure, move to the edit screen.
 */
package br.virtus.jfl.amiot.billing.ui

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.MenuProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.DeviceFormBinding
import br.virtus.jfl.amiot.BaseFragment
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.billing.ui.adapter.EmployeeAdapter
import br.virtus.amiot.utils.AlertUtil
import br.virtus.amiot.utils.hideLoading
import br.virtus.amiot.utils.showLoadingRes
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class BillingServiceStepThreeFragment : BaseFragment() {

    /**
     * Read from the EDIT_MODE argument in onViewCreated and passed on in every bundle this screen
     * sends.
     */
    var editMode = false
    /**
     * Only valid between onCreateView and onDestroyView, which is why every use is forced with !!.
     */
    var binding: DeviceFormBinding? = null
    lateinit var adapter: EmployeeAdapter

    /**
     * Taken from the host activity's scope, so every setup step reads and writes the same company
     * data.
     */
    val viewModel by sharedViewModel<BillingServiceViewModel>()

    /**
     * True only when the footer section is visible, which happens for a non-blank company name,
     * and the adapter holds at least one employee; with a blank name it is false whatever the list
     * holds.
     */
    private fun hasEmployees(): Boolean {
        return binding!!.footerLayout.visibility != View.GONE && adapter.employeeList.isNotEmpty()
    }

    fun navigateToBusiness(id: String, name: String) {
        val args = Bundle().apply {
            putString("BUSINESS_NAME", id)
            putString("BUSINESS_CONTACT", name)
            putBoolean("EDIT_MODE", editMode)
        }
        findNavController().navigate(R.id.action_billingServiceStepThreeFragment_to_businessFragment, args, null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DeviceFormBinding.inflateCompanyStep(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Tied to viewLifecycleOwner so the observer stops before binding is cleared in
        // onDestroyView.
        viewModel.statusLiveData.observe(viewLifecycleOwner) { status ->
            Log.d(FRAGMENT_LOG, "subscribeToModel() called with: status = $status")
            when (status) {
                BillingIdle -> {
                    Log.d(FRAGMENT_LOG, "subscribeToModel(): status is BillingIdle")
                    hideLoading()
                }
                BillingLoading -> {
                    Log.d(FRAGMENT_LOG, "subscribeToModel(): status is BillingLoading")
                    showLoadingRes(R.string.hint_please_wait)
                }
                LogoUploaded -> {
                    Log.d(FRAGMENT_LOG, "subscribeToModel(): status is LogoUploaded")
                }
                LogoDefault -> {
                    Log.d(FRAGMENT_LOG, "subscribeToModel(): status is LogoDefault")
                }
                // The dialog cannot be dismissed, so the user leaves only through its button,
                // which opens the edit screen.
                Fail -> {
                    Log.d(FRAGMENT_LOG, "subscribeToModel(): status is Fail")
                    hideLoading()
                    binding!!.actionText.visibility = View.GONE
                    Log.e(FRAGMENT_LOG, "Error on update")
                    val alertConfig = AlertUtil.AlertConfig(R.string.msg_failure_to_update_company, cancelable = false)
                    AlertUtil.showAlert(requireContext(), alertConfig, {
                        findNavController().navigate(R.id.action_billingServiceStepThreeFragment_to_billingServiceEditFragment, null, null)
                    })
                }
                // The toast is shown before navigating away, so it is still visible on the edit
                // screen.
                CompanyCreatedOrUpdated -> {
                    Log.d(FRAGMENT_LOG, "subscribeToModel(): status is CompanyCreatedOrUpdated")
                    hideLoading()
                    Toast.makeText(requireContext(), getString(R.string.company_edit_text), Toast.LENGTH_SHORT).show()
                    findNavController().navigate(R.id.action_billingServiceStepThreeFragment_to_billingServiceEditFragment, null, null)
                }
                // The purchase statuses of the shared view model mean nothing on this screen.
                else -> Unit
            }
        }

        // Starts empty; the employeeList observer fills it once the view is started.
        adapter = EmployeeAdapter(ArrayList())
        (binding!!.statusText as RecyclerView).layoutManager = LinearLayoutManager(context)
        adapter.onItemClick = { employee ->
            val args = Bundle().apply {
                putString("EMPLOYEE_NAME", employee.name)
                putString("EMPLOYEE_CONTACT", employee.phone)
                putString("EMPLOYEE_ROLE", employee.role)
                putBoolean("EDIT_MODE", editMode)
            }
            findNavController().navigate(R.id.action_billingServiceStepThreeFragment_to_employeeFragment, args, null)
        }
        // Removes the employee through the view model rather than the adapter, so the employeeList
        // observer redraws the rows and rechecks the button.
        adapter.onMenuClick = { employee ->
            val alertConfig = AlertUtil.AlertConfig(R.string.msg_confirmation_remove_employee, negativeMsgId = R.string.delete, cancelMsgId = R.string.dialog_cancel)
            AlertUtil.showAlert(requireContext(), alertConfig, {
                val employeeList = viewModel.employeeList
                // Copies the current value, or starts from an empty list when it is null, because
                // the stored list is not changed in place.
                val list = employeeList.value?.toMutableList() ?: ArrayList()
                // Removes only the first entry equal to the chosen employee; with three entries
                // and one removed, two remain, and removing the last one disables the button.
                list.remove(employee)
                employeeList.value = list
            })
        }
        (binding!!.statusText as RecyclerView).adapter = adapter
        adapter.notifyDataSetChanged()

        // Missing arguments keep editMode false.
        arguments?.let {
            this.editMode = it.getBoolean("EDIT_MODE")
        }

        // In edit mode this button saves the company instead of opening step four.
        if (editMode) binding!!.actionButton.setText(R.string.finish)

        // Add the business; add an employee (at most 40); the business row's menu (edit, remove);
        // next: step four, or in edit mode save the company.
        binding!!.bodyImage.setOnClickListener(StepThreeClickListener(this, 0))

        binding!!.footerImage.setOnClickListener(StepThreeAddEmployeeClickListener(this, 0))

        binding!!.actionButton.setOnClickListener(StepThreeClickListener(this, 1))

        binding!!.detailText.setOnClickListener(StepThreeAddEmployeeClickListener(this, 1))

        // A blank name shows the section for adding a business; any other name shows the footer
        // with the name as subtitle.
        viewModel.companyName.observe(viewLifecycleOwner) { companyName ->
            if (companyName.isBlank()) {
                binding!!.bodyLayout.visibility = View.VISIBLE
                binding!!.footerLayout.visibility = View.GONE
            } else {
                binding!!.bodyLayout.visibility = View.GONE
                binding!!.footerLayout.visibility = View.VISIBLE
                binding!!.subtitleText.text = companyName
            }
            // Rechecked here as well as in the employee observer, because either value changing
            // can flip the result.
            binding!!.actionButton.isEnabled = hasEmployees()
        }

        viewModel.companyWebSite.observe(viewLifecycleOwner) { companyInfo ->
            if (companyInfo.isNotBlank()) {
                binding!!.titleText.text = companyInfo
            }
        }

        viewModel.employeeList.observe(viewLifecycleOwner) { employeeList ->
            adapter.employeeList = ArrayList(employeeList)
            adapter.notifyDataSetChanged()
            binding!!.actionButton.isEnabled = hasEmployees()
            // When EMPLOYEE_CREATED is set, each list update scrolls to the last row; with three
            // employees that is position 2.
            arguments?.let { args ->
                if (args.getBoolean("EMPLOYEE_CREATED", false)) {
                    (binding!!.statusText as RecyclerView).scrollToPosition(adapter.itemCount - 1)
                }
            }
        }

        super.onViewCreated(view, savedInstanceState)

        // Bound to viewLifecycleOwner, so the menu is removed with the view and not added twice
        // when the view is recreated.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_billing_counter, menu)
                val item = menu.findItem(R.id.counter)
                item.setActionView(R.layout.page_indicator)
                // A fixed page counter for this step of the setup flow.
                item.actionView?.findViewById<TextView>(R.id.tv_counter)?.text = "3 / 8"
                if (!editMode) item.isVisible = true
            }
            // Returning false leaves every selection, including the counter item, to other
            // handlers.
            override fun onMenuItemSelected(menuItem: MenuItem): Boolean = false
        }, viewLifecycleOwner)
    }

    companion object {
        private const val ZERO = 0
        private const val FRAGMENT_LOG = "BillingServiceThreeFrag"
    }
}
