package br.virtus.jfl.amiot.ui.cftvmanager

import android.content.DialogInterface
import android.text.SpannableStringBuilder
import android.widget.EditText
import br.virtus.jfl.amiot.R

// Clears the verification code once the error alert is closed.
class UnbindDismissListener(private val fragment: UnbindCFTVDeviceFragment) :
  DialogInterface.OnDismissListener {
  /**
   * Looks the field up by id on the current view and does nothing if the view is gone.
   */
  override fun onDismiss(dialog: DialogInterface?) {
    fragment.view?.findViewById<EditText>(R.id.etVerificationCode)?.apply {
      text = SpannableStringBuilder("")
    }
  }
}
