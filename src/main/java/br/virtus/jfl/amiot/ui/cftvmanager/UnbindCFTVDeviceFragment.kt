/*
 * Collects a verification code for the DVR whose serial arrives in the "dvr_serial" argument, and
 * asks the view model to unbind that DVR. Both the button and the keyboard's done or enter action
 * call unbind. unbind hides the keyboard, checks the minimum length and shows a non-cancelable
 * wait dialog. It then observes the view model's result, which dismisses the dialog and goes to
 * UnbindSuccessHandler or UnbindErrorHandler with this fragment. The binding is set in
 * onCreateView and cleared in onDestroyView, so unbind must run only while the view exists.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

import android.os.Bundle
import android.text.InputFilter
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import app.binding.FragmentUnbindDeviceBinding
import br.virtus.jfl.amiot.BaseFragment
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.ui.dialogs.WaitDialogFragment
import br.virtus.amiot.utils.EnableValidator
import br.virtus.amiot.utils.MinLengthValidator
import br.virtus.amiot.utils.observeWith
import org.koin.android.ext.android.inject

class UnbindCFTVDeviceFragment : BaseFragment() {

    /**
     * Kept so the result observer can dismiss the dialog that unbind showed.
     */
    internal var waitDialog: WaitDialogFragment? = null

    private var binding : FragmentUnbindDeviceBinding? = null

    /**
     * Internal because UnbindErrorHandler calls signOut on it.
     */
    internal val viewModel : UnbindDeviceViewModel by inject()

    private lateinit var enableValidator: EnableValidator

    private lateinit var rootView: View

    private var serial : String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_unbind_device, container, false)

        val binding = FragmentUnbindDeviceBinding.inflate(inflater, container, false)

        (requireActivity() as AppCompatActivity).supportActionBar?.title = getString(R.string.unbind_dvr)

        // A missing argument becomes an empty string, and the check below throws for it and for a
        // blank serial, so the screen never starts without one.
        serial = arguments?.getString("dvr_serial") ?: ""
        if (serial.isBlank())
            throw IllegalArgumentException("serial number must be valid")

        binding.button.setOnClickListener{
            unbind()
        }

        binding.inputField.setOnEditorActionListener { _, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE,
                EditorInfo.IME_NULL -> {
                    // A soft keyboard's done action brings a null event, while a hardware enter
                    // key sends both a down and an up event; this check makes each press unbind
                    // once. Returning true consumes the action either way.
                    if (event == null || event.action == KeyEvent.ACTION_DOWN)
                        unbind()
                    true
                }
                else -> false
            }
        }

        // The code must be 6 to 12 characters: the length filter stops input past 12, and the same
        // MinLengthValidator object serves as an input filter and as the rule EnableValidator
        // checks in unbind.
        val errorMessage = getString(R.string.dvr_error_min_verification_code_length, 6)
        val filter1 = MinLengthValidator(binding.inputField, 6, errorMessage)
        val filter2 = InputFilter.LengthFilter(12)
        enableValidator = EnableValidator(binding.button).apply { addValidator(filter1) }
        binding.inputField.filters = arrayOf(filter1, filter2)

        this.binding = binding

        this.rootView = rootView
        // Returns the binding's own scroll root, which is the view the binding fields belong to.
        return binding.rootScroll
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    internal fun unbind() {
        val imm = ContextCompat.getSystemService(requireContext(), InputMethodManager::class.java)
        // Uses binding!!, so calling unbind after onDestroyView throws.
        imm?.hideSoftInputFromWindow(binding!!.button.windowToken, 0)
        enableValidator.validate()
        if (enableValidator.isValid()) {
            val message = getString(R.string.dvr_message_unbinding_device)
            val supportFragmentManager = requireActivity().supportFragmentManager
            val waitDialogFragmentParams = WaitDialogFragment.CustomWaitDialogFragmentParams(message)

            // remove a previous wait dialog, if any
            val transaction = supportFragmentManager.beginTransaction()
            val backStage = "CustomWaitDialogFragment"
            // Removes a dialog already showing under this tag in the same transaction that shows
            // the new one, so repeated submits leave one wait dialog.
            supportFragmentManager.findFragmentByTag(backStage)?.let {
                transaction.remove(it)
            }
            transaction.addToBackStack(null)

            // add the fragment to the transaction
            val fragment = WaitDialogFragment(waitDialogFragmentParams)
            fragment.setRetainInstance(true)
            // The user cannot dismiss the dialog while the request runs; the result observer below
            // dismisses it.
            fragment.isCancelable = false
            fragment.show(transaction, backStage)
            fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)
            waitDialog = fragment

            // Surrounding spaces are trimmed, so " 123456 " is sent as "123456".
            val registrationCode = binding!!.inputField.text.toString().trim()
            viewModel.unbindCFTVDevice(serial, registrationCode)
                .observeWith(viewLifecycleOwner) {
                    waitDialog?.dismiss()
                    // A success value, true or false, goes to UnbindSuccessHandler; a failure goes
                    // to UnbindErrorHandler.
                    it.fold(
                        onSuccess = UnbindSuccessHandler(this@UnbindCFTVDeviceFragment),
                        onFailure = UnbindErrorHandler(this@UnbindCFTVDeviceFragment),
                    )
            }
        }
    }

}
