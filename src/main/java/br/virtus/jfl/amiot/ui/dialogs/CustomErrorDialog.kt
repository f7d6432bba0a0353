/*
 * Shows an error dialog with a message, an optional checkbox and an optional second button, kept
 * as one retained fragment under the tag "custom_error_dialog". The factory methods look up that
 * tag first, so repeated calls reuse the shown instance and overwrite its message and listener.
 * show then either adds the fragment or, when it is already added, rewrites its text in place.
 * onViewCreated fills thirdView and shows the checkbox and primaryView according to private flags.
 * It also passes clicks and checkbox changes to listeners with codes 3 and 28.
 */
package br.virtus.jfl.amiot.ui.dialogs

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.binding.MultiStateBinding
import br.virtus.jfl.amiot.ActionClickListener
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.billing.ui.CheckedChangeListener

class CustomErrorDialog : DialogFragment() {
    
    var message: String? = null
    /**
     * When non-empty it is joined below the message: "Timeout" and "Retry later" give
     * "Timeout\nRetry later".
     */
    var description: String? = null
    var listener:      ConfirmListener? = null
    var dismissListener: ConfirmListener? = null
    var checkboxChecked: Boolean = false
    /**
     * Only newInstanceWithListener writes these flags, and only to false, so both views stay
     * hidden.
     */
    private var showCheckbox:    Boolean = false
    private var showSecondButton: Boolean = false
    
    private var binding: MultiStateBinding? = null
    
    fun interface ConfirmListener {
        fun onConfirm()
    }
    
    
    object CustomErrorDialogFactory {
        
        /**
         * Unlike newInstanceWithListener, this leaves isCancelable and the checkbox and button
         * flags as a reused instance had them.
         */
        fun newInstance(fragmentManager: FragmentManager, message: String?): CustomErrorDialog {
            val dialogFragment = fragmentManager.findFragmentByTag("custom_error_dialog") as CustomErrorDialog? ?: CustomErrorDialog()
            dialogFragment.retainInstance = true
            dialogFragment.message = message
            dialogFragment.listener   = null
            return dialogFragment
        }
        
        fun newInstanceWithListener(fragmentManager: FragmentManager, message: String?, listener: ConfirmListener?,): CustomErrorDialog {
            val dialogFragment = fragmentManager.findFragmentByTag("custom_error_dialog") as CustomErrorDialog? ?: CustomErrorDialog()
            dialogFragment.retainInstance = true
            // The dialog cannot be cancelled by back press or outside touch.
            dialogFragment.isCancelable = false
            dialogFragment.checkboxChecked = false
            dialogFragment.showCheckbox = false
            dialogFragment.showSecondButton = false
            dialogFragment.message  = message
            dialogFragment.listener = listener
            return dialogFragment
        }
    }
    
    
    /**
     * Adds the dialog only when not already added; an added dialog only has its text refreshed.
     */
    fun showDialog(fragmentManager: FragmentManager) = show(fragmentManager)

    /**
     * The JVM name keeps this function apart from the setter generated for the message property,
     * whose JVM name would be the same.
     */
    @JvmName("setMessageText")
    fun setMessage(message: String?) {
        this.message = message
    }

    /**
     * Renamed on the JVM for the same reason, here against the listener property's setter.
     */
    @JvmName("setConfirmListener")
    fun setListener(listener: ConfirmListener?) {
        this.listener = listener
    }

    fun show(fragmentManager: FragmentManager) {
        // If the dialog is not added, it is added under the shared tag and a throwing commit is
        // only logged.
        if (!isAdded) {
            try {
                val transaction = fragmentManager.beginTransaction()
                transaction.add(this, "custom_error_dialog")
                transaction.commit()
            } catch (e: Exception) {
                Log.e("CustomErrorDialog", "show: ", e)
            }
        } else if (!message.isNullOrEmpty()) {
            // Already showing (a reused instance): its text takes the replaced message.
            binding?.let { (it.thirdView as TextView).text = if (description.isNullOrEmpty()) message else "$message\n$description" }
        }
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = MultiStateBinding.inflateCustomError(inflater, container)
        setStyle(STYLE_NORMAL, R.style.CustomAlertDialog)
        return binding!!.container
    }
    
    override fun onDestroyView() {
        // A retained instance clears its dismiss message before the view goes away, as in
        // ConnectingDialog.
        dialog?.apply { if (retainInstance) setDismissMessage(null) }
        super.onDestroyView()
        binding = null
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if onCreateView has not set the binding.
        val b = binding!!
        
        // An empty or null message keeps the text from the layout, and the description is then not
        // shown either.
        if (!message.isNullOrEmpty()) {
            (b.thirdView as TextView).text = if (description.isNullOrEmpty()) message else "$message\n$description"
        }

        (b.secondAction as CheckBox).apply {
            // Hidden unless showCheckbox is set, but its change listener is attached either way.
            visibility = if (showCheckbox) View.VISIBLE else View.GONE
            setOnCheckedChangeListener(CheckedChangeListener(this@CustomErrorDialog, 3))
        }
        
        (b.firstAction as AppCompatButton).setOnClickListener(
            DialogClickListener(
                this@CustomErrorDialog,
                3)
        )
        
        (b.primaryView as AppCompatButton).visibility = if (showSecondButton) {
            View.VISIBLE
        } else {
            View.GONE
        }
        
        (b.primaryView as AppCompatButton).setOnClickListener(
            ActionClickListener(
            this@CustomErrorDialog,
            28
        ))

    }
    
    companion object {
        /**
         * A constant that no code here reads.
         */
        const val DEFAULT_VALUE = 0

        fun newInstance(fragmentManager: FragmentManager, message: String?): CustomErrorDialog =
            CustomErrorDialogFactory.newInstance(fragmentManager, message)
    }
}
