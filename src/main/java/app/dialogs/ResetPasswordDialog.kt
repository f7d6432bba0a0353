package app.dialogs

import android.os.Bundle
import android.text.InputFilter
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import app.binding.FieldBinding
import br.virtus.amiot.utils.AddressUtils
import br.virtus.amiot.utils.PatternInputFilter
import br.virtus.amiot.utils.RejectWhitespaceFilter
import br.virtus.jfl.amiot.ActionClickListener
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.ViewClickDispatcher
import br.virtus.jfl.amiot.ui.dialogs.CustomErrorDialog
import br.virtus.jfl.amiot.ui.signin.ForgotPasswordDialogListener

/**
 * Email prefill and live validation for a reset request; the positive button stays disabled until
 * the current text passes the address check.
 */
class ResetPasswordDialog : DialogFragment() {

	companion object {

		/**
		 * Kept in the companion, so it is shared by every instance, and each newInstance call
		 * replaces it.
		 */
		var listener: EmailListener? = null

	}

	class Factory {

		companion object {

			@JvmStatic
			fun newInstance(email: String?, parent: ForgotPasswordDialogListener?): ResetPasswordDialog {
				Log.d("q4.g", "newInstance() called with: email = [${email}]")
				return ResetPasswordDialog().apply {
					ResetPasswordDialog.listener = parent
					ownListener = parent
					// Retain this view even when recreated.
					retainInstance = true
					// A null or empty argument is stored as "", so the prefill branch in
					// onViewCreated skips it.
					this.email = (if (email.isNullOrEmpty()) null else email) ?: ""
				}
			}
		}
	}

	lateinit var binding: FieldBinding
	var email: String? = null

	var parent: CustomErrorDialog? = null

	private var ownListener: EmailListener? = null

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {

		// Initialize view binding.
		return inflater.inflate(R.layout.reset_user_password, container, false)
			.apply { binding = FieldBinding.bind(this) }
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// Reset email action listener.
		binding.positiveButton.setOnClickListener(ActionClickListener(this, 13))
		// Starts disabled; only validateEmail enables it.
		binding.positiveButton.isEnabled = false
		binding.negativeButton.setOnClickListener(ViewClickDispatcher(this, 19))
		binding.emailField.apply {
			// Set focus on the email editText field.
			requestFocus()
			// Show SoftInputMode when a TextField is focused.
			dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
			val email = this@ResetPasswordDialog.email
			// The text watcher is added after this, so setText does not trigger it and validation
			// has to be called directly. The filters are also installed later, so the prefilled
			// text is not filtered.
			if (!email.isNullOrBlank() ) {
				// Fill the email editText.
				setText(email)
				// Move cursor to the end of the line.
				setSelection(text.length)
				// Force validation
				validateEmail(email)}
			// Set the TextChangeListener to validate the email in live mode.
			addTextChangedListener(EmailTextWatcher(this@ResetPasswordDialog))
			// Set the InputFilters that restrict the email input.
			filters = arrayOf(
				FilterWrapper(this@ResetPasswordDialog, 0),
				PatternInputFilter(),
				InputFilter.LengthFilter(128),
				RejectWhitespaceFilter())
			// Set a key listener on the email field.
			this.setOnKeyListener(PinKeyListener(this@ResetPasswordDialog, this))
		}
	}

	override fun onDestroyView() {
		dialog?.apply {
			// With a retained instance, clearing the dismiss message stops view teardown from
			// sending it.
			if (retainInstance) {
				setDismissMessage(null)
			}
		}
		super.onDestroyView()
	}

	override fun onDestroy() {
		// Release the shared listener only if it is still the one this instance set.
		if (listener === ownListener) {
			listener = null
		}
		ownListener = null
		super.onDestroy()
	}

	/**
	 * Invalid text leaves the stored email at its last valid value, but it disables the button and
	 * shows the error on the field.
	 */
	fun validateEmail(email: String) {
		val error = AddressUtils.getEmailError(email)
		if(error == null) {
			//valid
			this@ResetPasswordDialog.email = email
			binding.apply {
				positiveButton.isEnabled = true
				emailField.error = null
			}
		} else {
			binding.positiveButton.isEnabled = false
			binding.emailField.error = error
		}

	}

	interface EmailListener {
		fun onEmail(email: String?)
	}

}
