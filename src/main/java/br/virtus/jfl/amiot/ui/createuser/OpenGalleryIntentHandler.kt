/*
 * Launches any given intent through the activity's image picker, whose result then sets the
 * profile picture.
 */
package br.virtus.jfl.amiot.ui.createuser

import android.content.Intent

internal class OpenGalleryIntentHandler(val activity: CreateUserActivity) : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        activity.imagePickerLauncher.launch(intent)
    }
}
