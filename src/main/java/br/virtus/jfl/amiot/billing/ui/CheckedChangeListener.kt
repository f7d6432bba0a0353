/*
 * One checkbox listener shared by several screens; mode decides which type target is cast to and
 * what the checked state changes. Mode 0 toggles the default logo on step five and mode 1 enables
 * the step-two action button. Mode 2 notifies the floor plan zone adapter's listener and mode 3
 * stores the flag on an error dialog. Any other value toggles the holiday section of a task
 * fragment. A target of the wrong type for its mode fails the cast with ClassCastException.
 */
package br.virtus.jfl.amiot.billing.ui

import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatButton
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.data.adapter.FloorplanZoneAdapter
import br.virtus.jfl.amiot.ui.dialogs.CustomErrorDialog
import br.virtus.jfl.amiot.ui.scheduledtasks.task.TaskFragment
import br.virtus.amiot.utils.BitmapUtils
import com.bumptech.glide.Glide

class CheckedChangeListener(
    val target: Any,
    val mode: Int,
) : CompoundButton.OnCheckedChangeListener {

    companion object {
        private const val MODE_USE_DEFAULT_LOGO = 0
        private const val MODE_TERMS = 1
        private const val MODE_CHANGE_FLOOR_PLAN_ZONE = 2
        private const val MODE_DONT_SHOW_ANYMORE = 3
    }

    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        when (mode) {
            MODE_USE_DEFAULT_LOGO -> {
                // The cast smart-casts target, so the rest of this branch can use the fragment's
                // members on it directly.
                target as BillingServiceStepFiveFragment
                if (checked) {
                    Glide.with(target)
                        .load(R.drawable.jfl_logo)
                        .into(target.binding!!.logoView)

                    target.binding!!.footerText.text = target.getString(R.string.loadImageDescription)

                    // Clearing the picked URI and storing the default PNG bytes leaves
                    // companyLogoBytes holding the default image instead of a user choice.
                    target.viewModel.logoUri.value = null
                    target.viewModel.companyLogoBytes.value = BitmapUtils.getDefaultPngBytes()

                    // Submit is enabled when a logo URL already exists or when not in edit mode.
                    // For example, editing with a blank logoUrl keeps submit disabled.
                    target.binding!!.submitButton.isEnabled = !target.viewModel.logoUrl.value.isNullOrBlank() || !target.editMode
                } else {
                    target.updateLogoPreview()
                    // On uncheck the preview is restored, and submit stays disabled until a logo
                    // URI has been picked.
                    target.binding!!.submitButton.isEnabled = target.viewModel.logoUri.value != null
                }
            }
            MODE_TERMS -> {
                target as BillingServiceStepTwoFragment
                (target.binding!!.actionIcon as AppCompatButton).isEnabled = checked
            }
            MODE_CHANGE_FLOOR_PLAN_ZONE -> {
                target as FloorplanZoneAdapter
                // The checked value is not passed on; the listener is only told that a change
                // happened, and nothing runs if no listener is set.
                target.checkedRadioListener?.onCheckedChange()
            }
            MODE_DONT_SHOW_ANYMORE -> {
                target as CustomErrorDialog
                target.checkboxChecked = checked
            }
            else -> {
                // This branch covers every mode from 4 up and any negative value.
                target as TaskFragment
                target.setHolidayVisible(checked)
            }
        }
    }
}
