/*
 * Handles a button click in ChooseImageProviderDialog. Action 0 reports onCameraSelected to the
 * shared listener, and any other value reports onCancel. Both branches then dismiss the dialog.
 */
package app.dialogs

import android.util.Log
import android.view.View

class CancelClickListener(
    val dialog: ChooseImageProviderDialog,
    val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                ChooseImageProviderDialog.listener?.onCameraSelected()
                try {
                    // dismissAllowingStateLoss still dismisses after the host has saved its state.
                    // If it throws anyway, the error is only logged. With no listener set, the
                    // click just dismisses.
                    dialog.dismissAllowingStateLoss()
                } catch (e: Exception) {
                    Log.e("ChooseImageProviderDialog", "onClick: ", e)
                }
            }
            else -> {
                // Cancel Button
                ChooseImageProviderDialog.listener?.onCancel()
                try {
                    dialog.dismissAllowingStateLoss()
                } catch (e: Exception) {
                    Log.e("ChooseImageProviderDialog", "onClick: ", e)
                }
            }
        }
    }
}
