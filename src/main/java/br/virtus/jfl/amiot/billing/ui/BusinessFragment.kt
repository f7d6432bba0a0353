/*
 * A form for a business name and contact that is pre-filled from arguments when editing. The
 * confirm button is enabled only while the name is not blank. Confirming writes both fields into a
 * view model shared with the surrounding billing steps and pops back to the previous screen. While
 * the form is open, the action bar title changes to the add or edit text, and the earlier title
 * comes back in onDestroyView.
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
import androidx.navigation.fragment.findNavController
import br.virtus.jfl.amiot.R
import databinding.BusinessFragmentBinding
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class BusinessFragment : Fragment() {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Koin's sharedViewModel resolves the activity-scoped instance, so the step that opened this
     * form sees the result of upsertBusiness.
     */
    val viewModel: BillingServiceViewModel by sharedViewModel()

    var binding: BusinessFragmentBinding? = null
    private var previousTitle: CharSequence? = null

    /**
     * Set only when the arguments hold a non-blank "BUSINESS_NAME". It chooses the edit title and
     * the early button check.
     */
    private var hasBusinessName = false

    /**
     * Taken from "EDIT_MODE" and false when the key or the bundle is absent.
     */
    var editMode = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = BusinessFragmentBinding.inflate(inflater, container, false)

        arguments?.let {
            binding!!.etCompanyName.setText(it.getString("BUSINESS_NAME") ?: "")
            binding!!.etCompanyContact.setText(it.getString("BUSINESS_CONTACT") ?: "")
            editMode = it.getBoolean("EDIT_MODE", false)

            // A name of only spaces counts as no name here, which matches the check made by
            // updateConfirmButton.
            if(!it.getString("BUSINESS_NAME").isNullOrBlank())
                hasBusinessName = true
        }

        binding!!.etCompanyName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateConfirmButton()
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // Contact edits also re-run the check, but only the name decides the result.
        binding!!.etCompanyContact.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateConfirmButton()
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        binding!!.btConfirm.setOnClickListener {
            viewModel.upsertBusiness(binding!!.etCompanyName.text.toString(), binding!!.etCompanyContact.text.toString())
            // Back to the step that opened this form, which shows the business from the view model.
            findNavController().popBackStack()
        }

        // The screen it came from gets its title back when this form closes (onDestroyView).
        previousTitle = (activity as AppCompatActivity).supportActionBar!!.title
        if (hasBusinessName) {
            (activity as AppCompatActivity?)!!.supportActionBar!!.setTitle(getString(R.string.editCompany))
            // Only the pre-filled case checks here; with no name, the button keeps its layout
            // state until the first keystroke.
            updateConfirmButton()
        } else {
            (activity as AppCompatActivity?)!!.supportActionBar!!.setTitle(getString(R.string.addCompany))
        }

        return binding!!.root
    }

    private fun updateConfirmButton() {
        // For example, "   " disables the button and "A" enables it, and the contact field is
        // never consulted.
        binding!!.btConfirm.isEnabled = binding!!.etCompanyName.text.isNotBlank()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        (activity as AppCompatActivity).supportActionBar!!.title = previousTitle
        // Dropped together with the view, because onCreateView inflates a new binding next time.
        binding = null
    }
}
