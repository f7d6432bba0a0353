/*
 * Shows a cancelable please-wait dialog that is kept as one retained fragment under the tag
 * "dialog_connecting". Callers obtain it through newInstance, which reuses a fragment already held
 * under that tag or else builds a new one. They then call show, which adds it under the same tag
 * only when it is not already added. onCreateView inflates dialog_connecting into a
 * RecyclerScreenBinding. onViewCreated copies the hint text into the companion's waitingHint,
 * writes it into thirdView and hands clicks on firstView to ClickAction with code 3.
 */
package br.virtus.jfl.amiot.ui.dialogs

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.binding.RecyclerScreenBinding
import app.ui.click.ClickAction
import br.virtus.jfl.amiot.R

class ConnectingDialog(soltaVoName: String) : DialogFragment() {
    
    /**
     * Replaced on every factory call, including with null.
     */
    var cancelListener: CancelListener? = null
    
    object ConnectingDialogFactory {
        /**
         * Looking up the tag first means repeated calls return the shown instance; on reuse the
         * given soltaVoName has no effect.
         */
        fun newInstance(soltaVoName: String, fragmentManager: FragmentManager, cancelListener: CancelListener?): ConnectingDialog {
            val connectingDialogFragments = fragmentManager
                    .findFragmentByTag("dialog_connecting") as ConnectingDialog?
                    ?: ConnectingDialog(soltaVoName)
            connectingDialogFragments.retainInstance = true
            connectingDialogFragments.isCancelable = true
            connectingDialogFragments.cancelListener = cancelListener
            return connectingDialogFragments
        }
    }
    
    var binding: RecyclerScreenBinding? = null
    
    
    interface CancelListener {
        fun onCancel()
    }
    
    /**
     * The isAdded check stops a second add of the same fragment; a commit that throws, for example
     * after state was saved, is only logged.
     */
    fun show(fragmentManager: FragmentManager) {
        Log.d("ConnectingDialog", "show")
        if (!isAdded) {
            try {
                val transaction = fragmentManager.beginTransaction().apply {
                    this.add(this@ConnectingDialog, "dialog_connecting")
                }
                transaction.commit()
            } catch (e: Exception) {
                Log.e("br.virtus.jfl.amiot.ui.dialogs.g", "show: ", e)
            }
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Also set by the factory; setting it here covers instances created any other way.
        retainInstance = true
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        // Asked before super and before inflation, since a window feature must be requested before
        // its content is set.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreateView(inflater, container, savedInstanceState)
        val inflateView = inflater.inflate(R.layout.dialog_connecting, container, false).apply {
            binding = RecyclerScreenBinding.bind(this)
        }
        return inflateView
    }
    
    override fun onDestroyView() {
    
        val dialog = dialog
        Log.d("ConnectingDialog", "onDestroyView")
        if (dialog != null && retainInstance) {
            dialog.setDismissMessage(null)
        }
        super.onDestroyView()
    }
    
    override fun onSaveInstanceState(outState: Bundle) {
        // Writes one fixed entry so the saved bundle is never empty.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE")
        super.onSaveInstanceState(outState)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
       // waitingHint lives in the companion, so every instance shares it and each view creation
       // overwrites it.
       waitingHint = getString(R.string.hint_please_wait)
        
        // Throws if onCreateView did not set the binding.
        val b = binding!!
        
        
        (b.thirdView as TextView).text = waitingHint
    
        Log.d("ConnectingDialog", "setConnectingToSoltaVo")
        
        with(b) {
            secondView.visibility = View.VISIBLE
            (thirdView as TextView).text = waitingHint
        
    
            firstView.run {
                isEnabled = true
                setOnClickListener(ClickAction(3, this@ConnectingDialog, this))
            }
        
        
            firstView.isEnabled = true
            firstView.visibility = View.VISIBLE
        
        }
    }
    
    companion object {
        /**
         * A null name becomes an empty string before it reaches the factory.
         */
        fun newInstance(soltaVoName: String?, fragmentManager: FragmentManager, cancelListener: CancelListener?): ConnectingDialog =
            ConnectingDialogFactory.newInstance(soltaVoName.orEmpty(), fragmentManager, cancelListener)

        /**
         * Starts empty and holds text only after the first view has been created.
         */
        @Suppress("ObjectPropertyName")
        @JvmField
        var waitingHint: String = ""
    }
}
