/*
 * Takes a picture through the playback fragment's player and moves it to the gallery. On success
 * it opens a share dialog, and on failure it shows an error toast.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.net.Uri
import android.widget.Toast
import br.virtus.amiot.utils.PictureUtil

internal suspend fun capturePictureFromVideoStream(receiver: CFTVPlaybackFragment) {
  val filePath = PictureUtil.createPictureFilePath(receiver.requireContext())
  // The URI stays null if no file path is created, the player is null, startPlayback does not
  // return true, or the gallery move gives no success value.
  val pictureUri: Uri? =
      if (filePath != null && receiver.player?.startPlayback(filePath) == true) {
        PictureUtil.movePictureToGallery(receiver.requireContext(), Uri.parse(filePath)).success
      } else {
        null
      }
  if (pictureUri != null) {
    // Each callback passed to the dialog forwards back into this same fragment.
    MediaHelper.showShareMediaDialog(receiver.requireContext(), pictureUri, false,
        CapturePictureSetStatusPlay(receiver), CapturePictureUpdateRecordMediaComponents(receiver),
        CapturePictureSetLastPlayStatus(receiver),
        CapturePictureOpenSystemShareScreen(receiver), receiver.viewModel(), receiver.playInfo,
        false)
  } else {
    Toast.makeText(receiver.requireContext(), "Error on take video screenshot", Toast.LENGTH_LONG)
        .show()
  }
  // This runs on both paths, and the !! throws if binding is null.
  receiver.binding!!.spinner.setSelection((3).toInt())
}
