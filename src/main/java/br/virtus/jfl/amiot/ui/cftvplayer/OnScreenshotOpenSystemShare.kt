/*
 * Wraps the fragment's openSystemShareScreen as a (Uri, String) callback, passing the screenshot's
 * uri and type.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.net.Uri

internal class OnScreenshotOpenSystemShare(
    val activity: CamerasLivePreviewFragment,
) : (Uri, String) -> Unit {
    override fun invoke(uri: Uri, type: String) {
        activity.openSystemShareScreen(uri, type)
    }
}
