/*
 * Handles a dialog button press by action code: code 0 reloads the CFTV main fragment's device
 * list when refresh is set, and any other code optionally dismisses the dialog and then runs a
 * stored callback.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.content.DialogInterface
import br.virtus.amiot.utils.observeWithOwner
import br.virtus.amiot.utils.showDefaultLoading

class DialogButtonListener(private val action: Int, payload: Any?, private val refresh: Boolean) :
  DialogInterface.OnClickListener {

  private val savedInstance = payload

  override fun onClick(dialogInterface: DialogInterface?, which: Int) {
    when (action) {
      // confirm on the CFTV main fragment
      0 -> {
        (savedInstance as CFTVMainFragment).apply {
          if (refresh) {
            // The DevicesLoadedObserver hides this indicator once the fetch reports back.
            showDefaultLoading()
            cftvListViewModel.fetchCFTVDevices(false)
            .observeWithOwner(
              viewLifecycleOwner,
              DevicesLoadedObserver(this)
            )
          }
        }
      }
      else -> {
        // A null payload is allowed and skips the callback; a payload that is not a function fails
        // the cast.
        val callback = savedInstance as Function0<*>?
        if (refresh) {
          dialogInterface?.dismiss()
        }
        callback?.invoke()
      }
    }
  }
}
