/*
 * Handles two kinds of click chosen by type: 0 asks the view model to navigate to the DVR toggle
 * settings, and any other value opens the image-source dialog.
 */
package br.virtus.jfl.amiot.ui.createalarmstation

import android.view.View
import androidx.fragment.app.DialogFragment
import br.virtus.jfl.amiot.R
import app.dialogs.ChooseImageProviderDialog

class SettingsClickListener(private val fragment: CreateSoltaVoFragment, private val type: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                val viewModel = fragment.viewModel
                viewModel.navigateToToggleDvrSettings()
            }
            else -> {
                // The listener is set on the dialog class, not on this instance, so it is assigned
                // before each show to route choices to this fragment.
                ChooseImageProviderDialog.listener = ImagePickerListener(fragment)
                val dialog: DialogFragment = ChooseImageProviderDialog()
                dialog.setStyle(
                    DialogFragment.STYLE_NORMAL,
                    R.style.CustomAlertDialog
                )
                dialog.show(
                    fragment.requireActivity().supportFragmentManager,
                    "emailConfirmation"
                )
            }
        }
    }
}
