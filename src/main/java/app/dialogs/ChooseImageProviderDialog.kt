/*
 * Shows a dialog that cannot be cancelled, with three buttons and a text view, and reports the
 * user's choice through a listener shared in the companion object. onCreateView inflates the
 * layout, requires each view and stores them in binding. onViewCreated then reads binding to
 * attach CancelClickListener with actions 0 and 1, and a ViewClickDispatcher with code 16. So
 * onViewCreated needs onCreateView to have stored a binding first, or checkNotNull throws
 * IllegalStateException.
 */
package app.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment

import app.binding.MultiLayoutBinding
import app.view.ViewLookup

import br.virtus.jfl.amiot.ViewClickDispatcher
import br.virtus.jfl.amiot.R

class ChooseImageProviderDialog : DialogFragment() {

    var binding: MultiLayoutBinding? = null

    interface ChooseImageListener {
        fun onCameraSelected()
        fun onGallerySelected()
        fun onCancel()
    }

    companion object {
        /**
         * Static, so every instance shares it and it outlives a recreated dialog. If it is null,
         * CancelClickListener dismisses without notifying anyone.
         */
        var listener: ChooseImageListener? = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // attachToRoot is false, so container only supplies layout params and the dialog attaches
        // the view itself.
        val view = inflater.inflate(
            R.layout.dialog_choose_image_provider,
            container,
            false
        )

        // Views are checked in the order camera, gallery, negative, text. The first missing one
        // throws a NullPointerException naming its resource, and later IDs are never looked up.
        val cameraButton = ViewLookup.findChildView(R.id.bt_camera, view) as AppCompatButton?
        if (cameraButton != null) {
            val galleryButton = ViewLookup.findChildView(R.id.bt_gallery, view) as AppCompatButton?
            if (galleryButton != null) {
                val negativeButton = ViewLookup.findChildView(R.id.bt_negative, view) as AppCompatButton?
                if (negativeButton != null) {
                    val textView = ViewLookup.findChildView(R.id.textView, view) as TextView?
                    if (textView != null) {
                        // This cast throws ClassCastException unless the layout's top-level view
                        // is a ConstraintLayout.
                        val multiLayoutBinding = MultiLayoutBinding(
                            view as ConstraintLayout,
                            galleryButton,
                            cameraButton,
                            negativeButton,
                            textView,
                            2
                        )
                        binding = multiLayoutBinding
                        return multiLayoutBinding.rootLayout
                    } else {
                        val resourceName = view.resources.getResourceName(R.id.textView)
                        throw NullPointerException("Missing required view with ID: $resourceName")
                    }
                } else {
                    val resourceName = view.resources.getResourceName(R.id.bt_negative)
                    throw NullPointerException("Missing required view with ID: $resourceName")
                }
            } else {
                val resourceName = view.resources.getResourceName(R.id.bt_gallery)
                throw NullPointerException("Missing required view with ID: $resourceName")
            }
        } else {
            val resourceName = view.resources.getResourceName(R.id.bt_camera)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
    }

    override fun onDestroyView() {
        val dialog = getDialog()
        // When the instance is retained, clearing the dismiss message stops the view teardown from
        // firing the fragment's dismiss callback. Nothing in this class sets retainInstance.
        if (dialog != null && this.getRetainInstance()) {
            dialog!!.setDismissMessage(null)
        }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        (checkNotNull(binding).secondView as AppCompatButton).setOnClickListener(
            CancelClickListener(
                this,
                0
            )
        )
        (checkNotNull(binding).firstView as AppCompatButton).setOnClickListener(
            ViewClickDispatcher(this, 16)
        )
        // Back presses and outside touches no longer close the dialog, so the buttons are the only
        // way to leave it.
        setCancelable(false)
        (checkNotNull(binding).thirdView as AppCompatButton).setOnClickListener(
            CancelClickListener(this, 1)
        )
    }
}
