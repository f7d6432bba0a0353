/*
 * Copies a checkbox state into the view model's isSaving and revalidates the form: checking the
 * box runs password validation, and unchecking it clears a blank password's error and recomputes
 * whether oldButton is enabled.
 */
package br.virtus.jfl.amiot.ui.createalarmstation

import android.widget.CompoundButton
import app.binding.CreateSoltaVoBinding
import org.apache.commons.lang3.StringUtils

class CheckedChangeListener(
    private val binding: CreateSoltaVoBinding,
    private val fragment: CreateSoltaVoFragment
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        fragment.viewModel.isSaving.value = isChecked
        if (isChecked) {
            fragment.validatePassword()
        } else {
            // Only a blank password loses its error; typed text keeps it.
            if (StringUtils.isBlank(binding.passwordInput.text.toString())) {
                binding.passwordInput.error = null
            }
            binding.oldButton.isEnabled = fragment.isFormValid()
        }
    }
}
