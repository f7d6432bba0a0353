/*
 * Handles each unbind result: it closes the wait dialog, then passes the result to the success or
 * error handler through fold.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

import androidx.lifecycle.Observer
import br.virtus.jfl.amiot.data.FResult

class UnbindResultObserver(private val fragment: UnbindCFTVDeviceFragment) :
    Observer<FResult<Boolean>> {
  override fun onChanged(unbindResult: FResult<Boolean>) {
    // The dialog is closed before either handler runs, so it does not stay on screen after a
    // failure.
    fragment.waitDialog?.dismiss()
    unbindResult.fold(
        UnbindSuccessHandler(fragment),
        UnbindErrorHandler(fragment)
    )
  }
}
