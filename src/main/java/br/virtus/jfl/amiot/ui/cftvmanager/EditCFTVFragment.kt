/*
 * Edits a saved CFTV device. The screen fills its fields from the fragment arguments, checks them
 * with validators that also act as input filters, and on Finish shows a wait dialog and calls the
 * view model's editCFTVDevice. The result comes back through viewModel.state. The observer then
 * either dismisses the wait dialog, shows an error dialog, signs out and shows the invalid-token
 * dialog, shows a toast, or pops this destination. In onViewCreated, setupFields must run before
 * anything that touches enableValidator, because that field is lateinit and only assigned there.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

import android.os.Bundle
import android.text.InputFilter
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.core.content.getSystemService
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import br.virtus.amiot.utils.EnableValidator
import br.virtus.amiot.utils.LeadingWhitespaceFilter
import br.virtus.amiot.utils.LengthRangeValidator
import br.virtus.amiot.utils.MinLengthValidator
import br.virtus.amiot.utils.NameExclusionValidator
import br.virtus.amiot.utils.RejectWhitespaceFilter
import br.virtus.jfl.amiot.BaseFragment
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.ViewClickDispatcher
import br.virtus.jfl.amiot.ui.dialogs.CustomDialogFragment
import br.virtus.jfl.amiot.ui.dialogs.CustomDialogFragment.CustomDialogFragmentParams
import br.virtus.jfl.amiot.ui.dialogs.InvalidTokenDialog
import br.virtus.jfl.amiot.ui.dialogs.WaitDialogFragment
import br.virtus.jfl.amiot.ui.dialogs.WaitDialogFragment.CustomWaitDialogFragmentParams
import br.virtus.jfl.amiot.data.extensions.grabStackTrace
import br.virtus.jfl.amiot.domain.BaseServiceException
import app.binding.EditCFTVBinding
import org.koin.android.ext.android.inject

class EditCFTVFragment : BaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, so every binding!! in this class
     * assumes the view exists.
     */
    internal var binding: EditCFTVBinding? = null
    internal val viewModel: EditCFTVViewModel by inject()
    /**
     * Stays null until the first valid submit. That is why each state branch dismisses it with a
     * null-safe call.
     */
    private var waitDialog: WaitDialogFragment? = null
    /**
     * Assigned in setupFields. submitEdit and setupLengthFilters throw if they run before that.
     */
    internal lateinit var enableValidator: EnableValidator

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = EditCFTVBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This watcher is added before populateFields calls setText, so it also sees the values
        // from the arguments. The watchers added later in setupListeners only see edits made after
        // that.
        binding!!.etDvrSerial.addTextChangedListener(CftvInputWatcher(this))
        setupFields()
        // With no arguments the fields stay empty and the serial check that pops the screen is
        // skipped.
        arguments?.let { populateFields(it) }
        setupListeners()
        subscribeToModel()
    }

    private fun setupFields() {
        val binding = binding!!
        // Accepts names from 3 to 50 characters. It goes both into the Finish gate and into the
        // name field's filter array.
        val nameValidator = LengthRangeValidator(binding.etDvrName, 3, 50, getString(R.string.validation_dvr_name_length, 3, 50))

        // Names the new name must not match. This is "dvr_names" without the current name, so the
        // current name can be kept. If there are no arguments or no "dvr_names", the list is
        // empty.
        val namesEx = arguments?.let {
            val currentName = it.getString("dvr_name") ?: ""
            it.getStringArrayList("dvr_names")?.filter { name -> name != currentName } ?: emptyList()
        } ?: emptyList()

        val nameExclusionValidator = NameExclusionValidator(binding.etDvrName, namesEx, "", getString(R.string.dvr_error_name_already_used))
        val codeValidator = LengthRangeValidator(binding.etVerificationCode, 6, 12, getString(R.string.validation_dvr_name_length, 6, 12))
        val nameLengthFilter = InputFilter.LengthFilter(50)
        val codeLengthFilter = InputFilter.LengthFilter(12)

        // The Finish button is driven by the combined result of all three validators.
        enableValidator = EnableValidator(binding.btFinish).apply {
            addValidator(codeValidator)
            addValidator(nameValidator)
            addValidator(nameExclusionValidator)
        }

        // Android runs filters in array order, each on the previous one's output. The 50-character
        // cap therefore applies after nameValidator and before the whitespace and duplicate
        // checks.
        binding.etDvrName.filters = arrayOf(nameValidator, nameLengthFilter, LeadingWhitespaceFilter(), nameExclusionValidator)
        binding.etVerificationCode.filters = arrayOf(codeValidator, codeLengthFilter, RejectWhitespaceFilter())
        // The keyboard action on the code field takes the same path as tapping Finish; Enter
        // reports key down and key up, and only the down submits.
        binding.etVerificationCode.setOnEditorActionListener { _, _, event ->
            if (event == null || event.action == KeyEvent.ACTION_DOWN)
                binding.btFinish.performClick()
            true
        }
    }

    /**
     * Each bundle value is stored in a view model property and then copied into its field, so both
     * hold the same starting text. The manufacturer is stored but never shown.
     */
    private fun populateFields(bundle: Bundle) {
        viewModel.apply {
            usernameError.value = bundle.getString("dvr_name")
            binding!!.etDvrName.setText(usernameError.value)
            currentCode = bundle.getString("dvr_name") ?: ""
            deviceNameError.value = bundle.getString("dvr_serial") ?: ""
            binding!!.etDvrSerial.setText(deviceNameError.value)
            passwordError.value = bundle.getString("dvr_verification_code")
            binding!!.etVerificationCode.setText(passwordError.value)
            portError.value = bundle.getString("dvr_username")
            binding!!.etDeviceUsername.setText(portError.value)
            channelError.value = bundle.getString("dvr_password")
            binding!!.etDevicePassword.setText(channelError.value)
            messageError.value = bundle.getString("dvr_manufacturer")
            addressError.value = bundle.getString("dvr_model")

            // For manufacturer "longse" (any case), a model with no underscore followed by digits
            // 1 to 9 is replaced by "IPC". For example, "NVR_4" stays as it is, while "XVR" or
            // "CAM_0" becomes "IPC". A null model is left alone.
            if (messageError.value?.lowercase() == "longse" && addressError.value != null && !Regex(".*_[1-9]+").containsMatchIn(addressError.value!!)) {
                addressError.value = "IPC"
            }
            binding!!.etDvrModel.setText(addressError.value)

            // A missing or empty serial leaves the screen right away.
            if (deviceNameError.value.isNullOrEmpty()) {
                val navController = findNavController()
                // Verifica se o fragment atual é o correto antes de dar pop
                if (navController.currentDestination?.id == R.id.dvrEditFragment) {
                    navController.popBackStack()
                }
            }
        }
    }

    private fun setupListeners() {
        binding!!.btFinish.setOnClickListener { submitEdit() }
        binding!!.btUnbind.setOnClickListener(ViewClickDispatcher(this, 24))
        binding!!.etDvrName.addTextChangedListener(FirstFieldTextWatcher(this))
        binding!!.etVerificationCode.addTextChangedListener(SecondFieldTextWatcher(this))
        binding!!.etDeviceUsername.addTextChangedListener(ThirdFieldTextWatcher(this))
        binding!!.etDevicePassword.addTextChangedListener(FourthFieldTextWatcher(this))
    }

    private fun subscribeToModel() {
        // The observer is bound to viewLifecycleOwner, so it stops once onDestroyView has cleared
        // binding.
        viewModel.state.observe(viewLifecycleOwner) {
            when (it) {
                is CftvFragmentInstance -> waitDialog?.dismiss()
                is EditErrorState -> {
                    waitDialog?.dismiss()
                    val message = if (it.exception is BaseServiceException) {
                        try {
                            // Looks up a string resource named from the error code; for example,
                            // code 401 looks for ERROR_401. getIdentifier returns 0 when there is
                            // no such resource, and then the generic message shows the raw code.
                            // Any exception falls back to the message without a code.
                            val resId = resources.getIdentifier("ERROR_${(it.exception as BaseServiceException).code}", "string", requireContext().packageName)
                            if (resId == 0) {
                                getString(R.string.dvr_error_generic_with_code, (it.exception as BaseServiceException).code.toString())
                            } else {
                                getString(resId)
                            }
                        } catch (ex: Exception) {
                            getString(R.string.dvr_error_update_failed_no_code)
                        }
                    } else {
                        getString(R.string.dvr_error_update_failed_no_code)
                    }

                    val fragmentManager = requireActivity().supportFragmentManager
                    val params = CustomDialogFragmentParams(message = message, confirmText = getString(R.string.dialog_ok))
                    val fragmentTransaction = fragmentManager.beginTransaction()
                    // Any dialog already shown under this tag is removed in the same transaction,
                    // so a second error does not stack a second copy. addToBackStack lets Back
                    // undo the transaction.
                    val previousFragment = fragmentManager.findFragmentByTag("CustomDialogFragment")
                    previousFragment?.let { fragmentTransaction.remove(it) }
                    fragmentTransaction.addToBackStack(null)
                    CustomDialogFragment(params).apply {
                        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)
                        show(fragmentTransaction, "CustomDialogFragment")
                        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)
                    }

                    // Logs the full stack trace after the dialog is queued, whatever message was
                    // chosen.
                    Log.e("DvrListFragment", it.exception.grabStackTrace())
                }
                is ErrorState -> {
                    // The signOut result is observed with an empty observer, so its value is not
                    // used here.
                    viewModel.signOut().observe(viewLifecycleOwner) { }
                    onShowError()
                }
                is LoadingState -> {
                    waitDialog?.dismiss()
                    // This state only dismisses the wait dialog and shows the no-connection toast;
                    // the screen stays open.
                    Toast.makeText(context, getString(R.string.error_no_internet_connection), Toast.LENGTH_SHORT).show()
                }
                is NoneResult -> {
                    val navController = findNavController()
                    // Verifica se o fragment atual é o correto antes de dar pop
                    if (navController.currentDestination?.id == R.id.dvrEditFragment) {
                        navController.popBackStack()
                    }
                }
                else -> {}
            }
        }
    }

    private fun onShowError() {
        try {
            val fragmentManager = requireActivity().supportFragmentManager
            val message = getString(R.string.dialog_invalid_token)
            // Reuses a dialog already registered under the tag, otherwise creates one. The message
            // is set on InvalidTokenDialog itself, not on this instance, before show.
            val dialog = fragmentManager.findFragmentByTag("invalid_token_dialog") as InvalidTokenDialog? ?: InvalidTokenDialog()
            dialog.retainInstance = true
            InvalidTokenDialog.message = message
            dialog.isCancelable = false
            dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)
            dialog.show(requireActivity().supportFragmentManager)
        } catch (e: Exception) {
            // A failure here is only logged, so the user may see no dialog at all.
            Log.e("DvrListFragment", "onShowError: ", e)
        }
    }

    // Submissão da configuração
    internal fun submitEdit() {
        // The keyboard is hidden first, using the Finish button's window token. validate() runs
        // before isValid() is read.
        val inputMethodManager = requireContext().getSystemService<InputMethodManager>()
        inputMethodManager?.hideSoftInputFromWindow(binding!!.btFinish.windowToken, 0)
        enableValidator.validate()

        // Invalid input returns without a request or dialog. On valid input the dialog is shown
        // before editCFTVDevice is called, so the state observer always has a dialog to dismiss.
        if (enableValidator.isValid()) {
            val message = getString(R.string.hint_please_wait)
            val fragmentManager = requireActivity().supportFragmentManager
            val params = CustomWaitDialogFragmentParams(message = message)
            val fragmentTransaction = fragmentManager.beginTransaction()
            // Same remove-then-show pattern as the error dialog, keyed on its own tag.
            val previousFragment = fragmentManager.findFragmentByTag("CustomWaitDialogFragment")
            previousFragment?.let { fragmentTransaction.remove(it) }
            fragmentTransaction.addToBackStack(null)
            waitDialog = WaitDialogFragment(params).apply {
                retainInstance = true
                isCancelable = false
                show(fragmentTransaction, "CustomWaitDialogFragment")
                setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)
            }
            viewModel.editCFTVDevice()
        }
    }

    /**
     * Replaces all of the field's existing filters with these two. Each call also adds one more
     * validator to enableValidator, so calling it twice on the same field leaves both minimums in
     * force.
     */
    internal fun setupLengthFilters(et: EditText, min: Int, max: Int) {
        val lengthFilter = MinLengthValidator(et, min, getString(R.string.dvr_error_min_verification_code_length, min))
        et.filters = arrayOf(lengthFilter, InputFilter.LengthFilter(max))
        enableValidator.addValidator(lengthFilter)
    }
}
