/*
 * Dispatches clicks on playback controls by a fixed action code. Code 0 shows loading and resets
 * the player, 1 goes to onControlClick, and 2 to 4 pass the view to onButtonClick. Any other code
 * takes a snapshot: it creates a picture file and asks the shared player to write the photo into
 * it. After 500 ms it offers the photo for sharing and asks the media scanner to index it.
 */
package br.virtus.jfl.amiot.longse.tabs.playback

import android.media.MediaScannerConnection
import android.util.Log
import android.view.View
import br.virtus.amiot.utils.PictureUtil
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import java.io.File

class PlaybackButtonListener(
    val fragment: LongsePlaybackFragment,
    val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                Log.e("LongsePlaybackFragment", "Reconnect")
                ThreadUtils.runOnUiThread(UiUpdateTask(fragment, 6))
                fragment.resetPlayer(false)
            }

            1 -> {
                fragment.onControlClick()
            }

            2, 3, 4 -> {
                fragment.onButtonClick(view)
            }

            else -> {
                fragment.activity?.runOnUiThread(PlaybackActionRunnable(fragment, 6))
                // A null path skips the snapshot entirely, and so does a file that still doesn't
                // exist after createNewFile.
                val path = PictureUtil.createPictureFilePath(fragment.requireContext())
                path?.run {
                    File(this).apply {
                        createNewFile()
                        if (exists()) {
                            // With no shared player set, no photo is written, yet the delayed
                            // share below still runs for the empty file.
                            LongsePlaybackFragment.mediaPlayer?.takePhoto(this)
                            // The share and scan run 500 ms after takePhoto returns; if the
                            // fragment has no context by then, neither runs.
                            fragment.handler.postDelayed({
                                fragment.context?.run {
                                    val uri = PictureUtil.getShareUri(this, this@apply)
                                    fragment.showShareMediaDialog(uri, "image/*")
                                    MediaScannerConnection.scanFile(
                                        this, arrayOf(path), null
                                    ) { _, _ ->
                                        Log.d(
                                            "LongsePlaybackFragment", "UPDATED FROM SCAN FILE"
                                        )
                                    }
                                }
                            }, 500)
                        }
                    }
                }
            }
        }
    }
}
