/*
 * Dispatches a dialog click by action code: code 0 asks the CFTV main fragment's live-preview view
 * model to retry the stream, and any other code hands the sound chosen in a
 * NotificationSoundSelectorDialog to its listener.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.content.DialogInterface
import androidx.fragment.app.Fragment
import br.virtus.jfl.amiot.ui.maincameras.StreamFlow
import br.virtus.jfl.amiot.ui.maincameras.livepreview.UpdateStreamFlow
import br.virtus.jfl.amiot.ui.notificationsettings.NotificationSoundSelectorDialog

class DialogClickListener(
  private val fragment: Fragment,
  private val action: Int
) : DialogInterface.OnClickListener {

  override fun onClick(dialogInterface: DialogInterface?, which: Int) {
    when (action) {
      // retry the stream on the CFTV main fragment
      0 -> {
        (fragment as CFTVMainFragment).run {
          livePreviewViewModel.doAction(
            UpdateStreamFlow(StreamFlow.RETRY)
          )
        }
      }
      else -> {
        // Smart-casts fragment for the rest of the branch; a fragment of another type throws here.
        fragment as NotificationSoundSelectorDialog
        val ringtone = fragment.selectedSound
        // Only a pair whose first element is set counts as a pick; otherwise the dialog is just
        // dismissed.
        if (ringtone.first != null) {
          fragment.listener.onRingtonePicked(ringtone.second)
        } else {
          dialogInterface?.dismiss()
        }
      }
    }
  }
}
