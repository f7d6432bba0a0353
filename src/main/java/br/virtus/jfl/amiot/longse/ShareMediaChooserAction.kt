/*
 * Opens a system share chooser for a media Uri with the given MIME type, then closes the
 * fragment's media dialog.
 */
package br.virtus.jfl.amiot.longse

import android.content.Intent
import android.net.Uri
import br.virtus.jfl.amiot.R

class ShareMediaChooserAction(private val fragment: LongseMainFragment, private val videoPath: Uri, private val type: String) : () -> Unit {
    override fun invoke() {
        with(fragment) {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = type
            shareIntent.putExtra(Intent.EXTRA_STREAM, videoPath)
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share)))
            // The dialog closes only after the chooser has been started.
            dismissMediaDialog()
        }
    }
}
