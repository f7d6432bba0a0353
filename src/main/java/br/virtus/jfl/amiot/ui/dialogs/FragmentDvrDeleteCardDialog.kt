/*
 * Asks the user to confirm removal of a DVR device. The caller sets device and onConfirm before
 * showing the dialog. The primary button passes that device to onConfirm and then dismisses; the
 * secondary button only dismisses.
 */
package br.virtus.jfl.amiot.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import binding.ButtonPanelBinding
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.Device

class FragmentDvrDeleteCardDialog : DialogFragment() {

    private var binding: ButtonPanelBinding? = null

    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * Device handed to onConfirm; it has to be set before the primary button is pressed.
     */
    var device: Device? = null

    var onConfirm: ((Device) -> Unit)? = null

    var onDismiss: () -> Unit = {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_delete_dvr, container, false)
        binding = ButtonPanelBinding.bind(view)

        // Drops the title bar. dialog is null when the fragment is not shown as a dialog, so the
        // call is skipped then.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.binding!!.label.text = getString(R.string.removing_dvr_device)
        binding!!.secondaryButton.setOnClickListener {
            dismiss()
        }
        binding!!.primaryButton.setOnClickListener {
            // Does nothing while device is null. The confirm callback runs (the list shows its
            // progress) before the dialog is dismissed.
            device?.also { onConfirm?.invoke(it); dismiss() }
        }
    }
}
