/*
 * When the dialog is dismissed, tells the fragment the error was acknowledged and then resets
 * lastScannedText to an empty string.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

import android.content.DialogInterface

class ScanAddCFTVDismissListener(private val fragment: ScanAddCFTVFragment) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        fragment.onErrorAcknowledged()
        fragment.lastScannedText = ""
    }
}
