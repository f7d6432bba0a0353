/*
 * Confirming the dialog leaves the DVR screen through navigateBack, while cancelling only writes a
 * debug log.
 */
package br.virtus.jfl.amiot.ui.bindcftv

import android.util.Log
import br.virtus.jfl.amiot.ui.dialogs.CustomDialogFragment

class BindCFTVDvrDialogListener(private val fragment: BindCFTVDvrFragment) :
    CustomDialogFragment.CustomDialogListener {
    override fun onPositiveClick() {
        Log.d("BindCFTVDvrFragment", "CustomDialogFragment:onConfirmClicked:byConfirmation:confirm")
        fragment.navigateBack()
    }

    /**
     * No navigation happens here, so the user stays on the DVR screen.
     */
    override fun onNegativeClick() {
        Log.d("BindCFTVDvrFragment", "CustomDialogFragment:onCancelClicked:byConfirmation:dismissing")
    }
}
