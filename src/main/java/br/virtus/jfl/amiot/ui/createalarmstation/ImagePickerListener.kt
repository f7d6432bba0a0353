/*
 * Routes the image-source dialog's choices to the fragment: camera and gallery open the matching
 * picker, while cancel only writes a debug log.
 */
package br.virtus.jfl.amiot.ui.createalarmstation

import android.util.Log
import app.dialogs.ChooseImageProviderDialog

class ImagePickerListener(private val fragment: CreateSoltaVoFragment) :
    ChooseImageProviderDialog.ChooseImageListener {
    override fun onCameraSelected() {
        fragment.openCamera()
    }

    override fun onGallerySelected() {
        fragment.openGallery()
    }

    override fun onCancel() {
        Log.d("CreateSoltaVoFrag", "dismiss dialog")
    }
}
