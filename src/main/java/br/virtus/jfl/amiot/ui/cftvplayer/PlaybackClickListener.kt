/*
 * Handles taps on the playback screen by action code: code 0 retries the stream and shows a
 * dialog, and any other code passes the tapped view to showHideMenus.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.util.Log
import android.view.View
import br.virtus.jfl.amiot.ui.maincameras.StreamFlow
import br.virtus.amiot.utils.AlertUtil

class PlaybackClickListener(
  private val fragment: CFTVPlaybackFragment,
  private val action: Int
) : View.OnClickListener {

  override fun onClick(view: View) {
    when (action) {
      // reconnect the playback stream
      0 -> {
        Log.e("CamerasLivePreview", "Reconnect")
        fragment.updateStreamFlow(StreamFlow.RETRY)
        // The dialog is created only once and kept on the fragment, so repeated taps reuse it.
        fragment.dialog =
          fragment.dialog ?: AlertUtil.createDialog(fragment.requireContext(), null)
        fragment.dialog?.show()
      }
      else -> fragment.showHideMenus(view)
    }
  }
}
