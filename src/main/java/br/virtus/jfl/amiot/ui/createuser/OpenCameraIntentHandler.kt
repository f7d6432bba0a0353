package br.virtus.jfl.amiot.ui.createuser

import android.content.Intent

/**
 * Camera results go through the same launcher as gallery picks; a result without a URI gives
 * its thumbnail instead.
 */
internal class OpenCameraIntentHandler(val activity: CreateUserActivity) : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        activity.imagePickerLauncher.launch(intent)
    }
}
