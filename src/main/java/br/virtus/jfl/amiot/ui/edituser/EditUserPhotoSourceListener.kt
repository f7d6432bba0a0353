/*
 * Forwards the image-source picker's choice to the fragment, opening the gallery or the camera;
 * cancelling only logs.
 */
package br.virtus.jfl.amiot.ui.edituser

import android.util.Log
import app.dialogs.ChooseImageProviderDialog

class EditUserPhotoSourceListener(private val fragment: EditUserFragment) : ChooseImageProviderDialog.ChooseImageListener{

    override fun onGallerySelected() {
        fragment.openGallery()
    }

    override fun onCameraSelected() {
        fragment.openCamera()
    }

    override fun onCancel() {
        Log.d("EditUserFragment", "dismiss dialog")
    }

}
