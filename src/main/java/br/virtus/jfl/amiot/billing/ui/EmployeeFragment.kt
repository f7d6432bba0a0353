/*
 * Shows a form with name, contact and role fields for one employee, prefilled from fragment
 * arguments when they are present. The confirm button is enabled only while name and contact are
 * both non-blank, and text watchers recheck this on every edit. Creating the view sets the action
 * bar title to an add or edit label and saves the old title so onDestroyView can put it back. The
 * view binding exists only between those two callbacks.
 */
package br.virtus.jfl.amiot.billing.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import br.virtus.jfl.amiot.ActionClickListener
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.Employee
import databinding.EmployeeFragmentBinding
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class EmployeeFragment : Fragment() {

    /**
     * Non-null only from onCreateView until onDestroyView; any !! use outside that window throws.
     */
    var binding: EmployeeFragmentBinding? = null
    private var previousTitle: CharSequence? = null
    /**
     * Set only when the arguments carry a non-blank name; it picks the edit title and triggers the
     * first button check.
     */
    var hasEmployee: Boolean = false
    var editMode: Boolean = false

    /**
     * Koin's sharedViewModel resolves the instance scoped to the host activity, so other fragments
     * in that activity see the same one.
     */
    val viewModel by sharedViewModel<BillingServiceViewModel>()
    var employee: Employee = Employee()

    /**
     * Whitespace counts as blank, so name "Ana" with contact "  " leaves the button disabled; the
     * role plays no part.
     */
    fun updateConfirmButton() {
        val buttonConfirm = binding!!.btConfirm
        val contactIsNotBlank = !binding!!.etEmployeeContact.text.isBlank()

        buttonConfirm.isEnabled =
            !binding!!.etEmployeeName.text.isBlank() && contactIsNotBlank
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        saveInstanceState: Bundle?
    ): View {

        binding = EmployeeFragmentBinding.inflate(inflater, container, false)
        arguments?.let {

            // Missing keys fall back to empty strings, so a bundle without a name behaves like
            // adding a new employee.
            val name = it.getString("EMPLOYEE_NAME") ?: ""
            val contact = it.getString("EMPLOYEE_CONTACT") ?: ""
            val role = it.getString("EMPLOYEE_ROLE") ?: ""
            editMode = it.getBoolean("EDIT_MODE", false)

            // The fields are filled before the watchers are attached, so these calls don't trigger
            // updateConfirmButton.
            binding!!.etEmployeeName.setText(name)
            binding!!.etEmployeeContact.setText(contact)
            binding!!.etEmployeeRole.setText(role)

            if (name.isNotBlank()) {
                employee = Employee(name, contact, role)
                hasEmployee = true
            }
        }
        binding!!.etEmployeeName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                //No action needed
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateConfirmButton()
            }

            override fun afterTextChanged(s: Editable?) {
                //No action needed
            }
        })

        binding!!.etEmployeeContact.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                //No action needed
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateConfirmButton()
            }

            override fun afterTextChanged(s: Editable?) {
                // No action needed
            }
        })

        // Role is not in the enable rule, so this recheck leaves the button as it was.
        binding!!.etEmployeeRole.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                // No action needed
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateConfirmButton()
            }

            override fun afterTextChanged(s: Editable?) {
                // No action needed
            }
        })

        // Rebuilds the employee from the current field text, then returns to the previous
        // back-stack entry.
        // Adds (or replaces) the employee in the company's list and returns to step three.
        binding!!.btConfirm.setOnClickListener(ActionClickListener(this, 9))

        // The screen it came from gets its title back when this form closes (onDestroyView).
        previousTitle = (activity as AppCompatActivity).supportActionBar!!.title
        // The initial text was set without watchers, so the button is checked once here; when no
        // name was given, it keeps the layout's state until the first edit.
        if (hasEmployee) {
            (activity as AppCompatActivity).supportActionBar!!.title =
                getString(R.string.editEmployee)
            updateConfirmButton()
        } else {
            (activity as AppCompatActivity).supportActionBar!!.title =
                getString(R.string.addEmployee)
        }

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        (activity as AppCompatActivity).supportActionBar!!.title = previousTitle
        // Clearing the binding after restoring the title releases the view tree, which the
        // fragment may outlive.
        binding = null
    }

    companion object {
        const val INITIAL_VALUE = 0
    }
}
