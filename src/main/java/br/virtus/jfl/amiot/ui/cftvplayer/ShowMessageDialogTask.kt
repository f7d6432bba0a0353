/*
 * Shows a non-cancelable message dialog on the CFTV main fragment, creating the fragment's dialog
 * once and reusing it on later runs. The negative button retries the stream through
 * DialogClickListener, and the positive button goes to DialogButtonListener with code 0, which
 * reloads devices only when refreshOnOk is set. Any exception is logged and ends the run.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.content.DialogInterface
import android.util.Log
import android.view.View
import androidx.appcompat.app.AlertDialog
import br.virtus.jfl.amiot.R
import br.virtus.amiot.utils.AlertUtil

class ShowMessageDialogTask(
  val fragment: CFTVMainFragment,
  val message: String,
  val showRetry: Boolean,
  private val refreshOnOk: Boolean
) : Runnable {

  override fun run() {
    val dialog: AlertDialog

    try {
      if (fragment.dialog == null) {
        fragment.dialog =
          AlertUtil.createAlertDialog(fragment.requireContext(), AlertUtil.AlertConfig())
      }

      // Reads the property back so that a null still ends the run without an error.
      dialog = fragment.dialog ?: return
      dialog.setCancelable(false)
      dialog.setMessage(message)
    } catch (ex: Exception) {
      Log.e("CFTVMainFragment", ex.message ?: "")
      return
    }

    try {
      if (showRetry) {
        dialog.setButton(
          DialogInterface.BUTTON_NEGATIVE,
          fragment.getString(R.string.try_again),
          DialogClickListener(fragment, 0)
        )
        // On a dialog already on screen, the button view's visibility is switched here as well.
        if (dialog.isShowing)
          dialog.getButton(DialogInterface.BUTTON_NEGATIVE).visibility = View.VISIBLE
      } else {
        // Hides a retry button left over from an earlier showing of the reused dialog.
        if (dialog.isShowing)
          dialog.getButton(DialogInterface.BUTTON_NEGATIVE).visibility = View.GONE
      }

      dialog.setButton(
        DialogInterface.BUTTON_POSITIVE,
        fragment.getString(R.string.dialog_ok),
        DialogButtonListener(
          0,
          fragment,
          refreshOnOk
        )
      )

      // Shown only once; an open dialog just takes the new message and buttons.
      if (!dialog.isShowing)
        dialog.show()
    } catch (ex: Exception) {
      Log.e("CFTVMainFragment", ex.message ?: "")
    }
  }
}
