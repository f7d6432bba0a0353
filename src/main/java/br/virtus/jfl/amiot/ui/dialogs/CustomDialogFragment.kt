/*
 * Shows a dialog with a title, a message and up to two buttons, all taken from a params object
 * given to the constructor. Three params classes feed the same base: CustomDialogParams names its
 * buttons positive and negative, and Config turns a lambda into a listener whose negative click
 * does nothing. onCreateView hides every text view and button whose text is empty and wires the
 * two buttons to click listeners. The params are not saved, so onCreate closes a dialog that the
 * fragment manager rebuilds.
 */
package br.virtus.jfl.amiot.ui.dialogs

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import app.binding.DualButtonBinding
import br.virtus.jfl.amiot.ActionClickListener
import br.virtus.jfl.amiot.R

/**
 * With the default params every text is empty, so the title, the message and both buttons are
 * hidden.
 */
class CustomDialogFragment(val params: CustomDialogFragmentParams = CustomDialogFragmentParams()) : DialogFragment() {

    interface CustomDialogListener {
        fun onPositiveClick()
        fun onNegativeClick()
    }
    
    private var binding: DualButtonBinding? = null
    
    /**
     * Open so that the two shorter parameter forms below can pass their values through to it.
     */
    open class CustomDialogFragmentParams(
        val title: String = "",
        val message: String = "",
        val confirmText: String = "",
        val canceltext: String = "",
        val listener: CustomDialogListener? = null,
        val isCancelable: Boolean = false
    )

    /** The parameters named by their buttons: the positive one confirms, the negative one cancels. */
    class CustomDialogParams(
        title: String = "",
        positiveButtonText: String = "",
        negativeButtonText: String = "",
        message: String = "",
        confirmText: String = positiveButtonText,
        listener: CustomDialogListener? = null,
        isCancelable: Boolean = false
    ) : CustomDialogFragmentParams(title, message, confirmText, negativeButtonText, listener, isCancelable)

    /** The parameters with a positive action only, given as a function. */
    class Config(
        title: String = "",
        positiveButtonText: String = "",
        negativeButtonText: String = "",
        listener: (() -> Unit)? = null
    ) : CustomDialogFragmentParams(title, "", positiveButtonText, negativeButtonText, listener?.let { onPositive ->
        object : CustomDialogListener {
            // For example, Config("Delete?", "Yes") { delete() } shows "Yes" on detailOkButton and
            // hides buttonOk and the message.
            override fun onPositiveClick() = onPositive()
            override fun onNegativeClick() {}
        }
    })
    
    /**
     * An exception thrown by dismiss is logged instead of thrown, so callers can close the dialog
     * in any state.
     */
    fun dismissSafely() {
        try {
            dismiss()
        } catch (e: Exception){
            Log.e("CustomDialogFragment", "onOkClick: $e.grabStackTrace()")
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the fragment manager after the activity was recreated: params, with their
        // texts and listener, were not saved, so the dialog closes.
        if (savedInstanceState != null) dismiss()
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        
        val rootView =
            inflater.inflate(R.layout.fragment_dialog_custom, container, false).apply {
                binding = DualButtonBinding.bind(this)
            }
        
        // Applied again in onViewCreated and onStart.
        setStyle(STYLE_NORMAL, R.style.CustomAlertDialog)
        
        
        binding?.run {
            
            // An empty title hides retryMessage so it takes no space.
            if (params.title.isEmpty()) {
                retryMessage.visibility = View.GONE
            } else {
                retryMessage.text = params.title
            }
            
            if (params.message.isEmpty()) {
                icaMessage.visibility = View.GONE
            } else {
                icaMessage.text = params.message
            }
            
            // canceltext labels buttonOk and confirmText labels detailOkButton. Each click listener
            // is set even when its button is hidden.
            if (params.canceltext.isEmpty()) {
                buttonOk.visibility = View.GONE
            } else {
                buttonOk.text = params.canceltext
            }
            buttonOk.setOnClickListener(ActionClickListener(this@CustomDialogFragment, 27))
            
            
            if (params.confirmText.isEmpty()) {
                detailOkButton.visibility = View.GONE
            } else {
                detailOkButton.text = params.confirmText
            }
            detailOkButton.setOnClickListener(DialogClickListener(
                this@CustomDialogFragment,
                2
            ))
        }
        
        // Sets cancelability on the dialog from params, not on the fragment's own isCancelable.
        dialog?.setCancelable(params.isCancelable)
        // Asked for before this method returns the view.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        
        binding.let {
            // Returns the binding's panel layout, not the inflated root; throws if the binding is
            // null.
            return it!!.dualButtonPanelLayout
        }
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Full width and height wrapping content; onStart sets this again each time the dialog
        // starts.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setStyle(STYLE_NORMAL, R.style.CustomAlertDialog)
    }
    
    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setStyle(STYLE_NORMAL, R.style.CustomAlertDialog)
    }
    
    companion object {
        const val DEFAULT_STYLE = 0
    }
}
