package br.virtus.jfl.amiot.ui.bindcftv

import android.util.Log
import br.virtus.jfl.amiot.ui.dialogs.CustomDialogFragment

/**
 * Confirming the dialog leaves the IP camera screen through unselectCameraAndGoBack. Cancelling only logs,
 * and the user stays on the screen.
 */
class BindCFTVCameraIpDialogListener(private val fragment: BindCFTVCameraIpFragment) :
    CustomDialogFragment.CustomDialogListener {
    override fun onPositiveClick() {
        Log.d("BindCFTVCameraIp Activity", "CustomDialogFragment:onConfirmClicked:byConfirmation:confirm")
        fragment.unselectCameraAndGoBack()
    }

    override fun onNegativeClick() {
        Log.d("BindCFTVCameraIp Activity", "CustomDialogFragment:onCancelClicked:byConfirmation:dismissing")
    }
}
