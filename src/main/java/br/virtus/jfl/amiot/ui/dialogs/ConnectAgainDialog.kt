/*
 * Shows a dialog offering to connect again. It inflates dialog_connect_again into a
 * MultiStateBinding, hides thirdView, and passes clicks on secondAction to a DialogClickListener
 * with code 1 and clicks on firstAction to an ActionClickListener with code 26. The binding is set
 * in onCreateView, read in onViewCreated and cleared in onDestroyView, so it exists only while the
 * view does.
 */
package br.virtus.jfl.amiot.ui.dialogs

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.binding.MultiStateBinding
import br.virtus.jfl.amiot.ActionClickListener
import br.virtus.jfl.amiot.R

class ConnectAgainDialog : DialogFragment() {
    
    companion object {
        const val DEFAULT_VALUE = 0
    }
    
    private var binding: MultiStateBinding? = null
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        Log.wtf("ConnectiongDialog", "onCreateView !!!")
        val inflateView = inflater.inflate(R.layout.dialog_connect_again, container, false).apply {
            binding = MultiStateBinding.bind(this)
        }
        return inflateView
    }
    
    override fun onDestroyView() {
        val dialog = dialog
        // For a retained instance, clearing the dismiss message keeps the dialog's teardown with
        // the view from reaching the fragment's dismiss handling.
        if (dialog != null && retainInstance) {
            dialog.setDismissMessage(null)
        }
        super.onDestroyView()
        // Cleared after super so the view is not referenced once it is gone.
        binding = null
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if onCreateView has not set the binding, so this must run after it.
        val binding = binding!!
        
        with(binding) {
            
            thirdView.visibility = View.GONE
            
            secondAction.apply {
                isEnabled = true
                setOnClickListener(DialogClickListener(
                    this@ConnectAgainDialog,
                    1
                ))
            }
            
            firstAction.setOnClickListener(ActionClickListener(
            this@ConnectAgainDialog,
            26
            ))
        }
    }
}
