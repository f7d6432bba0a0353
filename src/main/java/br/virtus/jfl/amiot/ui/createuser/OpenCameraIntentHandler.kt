package br.virtus.jfl.amiot.ui.createuser

import android.content.Intent

/**
 * Camera results go through the same launcher as gallery picks and are decoded the same way.
 */
internal class OpenCameraIntentHandler(val activity: CreateUserActivity) : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        activity.imagePickerLauncher.launch(intent)
    }
}
