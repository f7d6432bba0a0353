/*
 * Opens the system chooser to share one media Uri with the given MIME type, through ACTION_SEND
 * and EXTRA_STREAM.
 */
package br.virtus.jfl.amiot.longse.tabs.playback

import android.content.Intent
import android.net.Uri
import br.virtus.jfl.amiot.R

class ShareMediaIntentAction(
    private val fragment: LongsePlaybackFragment,
    private val videoPath: Uri,
    private val type: String
) : () -> Unit {

    override fun invoke() {
        val intent = Intent(Intent.ACTION_SEND).apply {
            this.type = this@ShareMediaIntentAction.type
            this.putExtra(Intent.EXTRA_STREAM, videoPath)
        }
        fragment.startActivity(
            Intent.createChooser(intent, fragment.getString(R.string.share))
        )

        // Orientation is updated right after the chooser starts, not when sharing finishes.
        fragment.updateOrientation()
    }
}
