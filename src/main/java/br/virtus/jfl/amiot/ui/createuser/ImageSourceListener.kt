/*
 * Forwards the image source choice to the activity's camera or gallery launcher.
 */
package br.virtus.jfl.amiot.ui.createuser

import android.util.Log
import app.dialogs.ChooseImageProviderDialog

class ImageSourceListener(private val activity: CreateUserActivity) : ChooseImageProviderDialog.ChooseImageListener {

    override fun onCameraSelected() {
        activity.openCamera()
    }

    override fun onGallerySelected() {
        activity.openGallery()
    }

    override fun onCancel() {
        // Cancelling only logs; nothing on the activity changes.
        Log.d(activity.logTag, "dismiss dialog")
    }

}
