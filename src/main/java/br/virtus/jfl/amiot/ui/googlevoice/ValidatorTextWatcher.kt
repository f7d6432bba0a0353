/*
 * On each edit, puts a fresh confirm-button validator on the fragment, starts reloading the names
 * in use for the result handler, then forwards the text to the callback.
 */
package br.virtus.jfl.amiot.ui.googlevoice

import android.text.Editable
import android.text.TextWatcher

import androidx.lifecycle.liveData

import br.virtus.amiot.utils.EnableValidator

class ValidatorTextWatcher(
	@JvmField val fragment: HomeDeviceFragment,
	@JvmField val callback: (String) -> Unit
) : TextWatcher {
	override fun afterTextChanged(editable: Editable?) {
		fragment.binding!!.apply {
			// Replaces the fragment's previous validator on every edit.
			val enableValidator = EnableValidator(btConfirm)
			fragment.enableValidator = enableValidator
			enableValidator.onChangeListener = SetupValidatorsEnableClick(fragment)
			// Reloads the names already in use so the new name can be checked against them
			val viewModel = fragment.viewModel
			liveData(viewModel.coroutineContext) {
				emitSource(viewModel.fetchHomeDeviceNames())
			}.observe(fragment.viewLifecycleOwner) { result ->
				SetupValidatorsResultHandler(fragment, this@apply).invoke(result)
			}
		}
		// Runs before the reloaded names arrive, so the check against them happens later in the
		// observer.
		callback(editable.toString())
	}

	override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {/* Do nothing */
	}

	override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
	}
}
