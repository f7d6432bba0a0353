/*
 * Click listener that closes its DefaultDialogFragment. If that fails it logs the exception
 * instead of throwing. Action 0 and every other value do the same.
 */
package br.virtus.jfl.amiot.ui.dialogs

import android.util.Log
import android.view.View

/**
 * Fecha o dialog ao ser clicado
 *
 */
class DismissClickListener(
    private val dialog: DefaultDialogFragment,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {

        // Allowing state loss lets a click close the dialog even after its state was saved.
        fun dismissDialog() = try {
            dialog.dismissAllowingStateLoss()
        } catch (e: Exception) {
            Log.e("CustomSoftwareUpdateDia", "onClick: ", e)
        }


        when (action) {
            0 -> {
                dismissDialog()

            }
            else -> {
                dismissDialog()

            }

        }

    }
}
