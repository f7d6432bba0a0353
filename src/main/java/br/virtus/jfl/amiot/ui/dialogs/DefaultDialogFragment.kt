/*
 * Shows the dialog_default layout as a dialog fragment whose two buttons both close it, through
 * DismissClickListener with action 0 or 1. The view binding is created in onCreateView, used in
 * onViewCreated and dropped in onDestroyView, so it is only valid between those calls.
 */
package br.virtus.jfl.amiot.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import app.binding.DialogDefaultBinding
import br.virtus.jfl.amiot.R

class DefaultDialogFragment : DialogFragment() {

    private var binding: DialogDefaultBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.dialog_default, container, false)
        binding = DialogDefaultBinding.bind(view)

        return view

    }



    override fun onDestroyView() {

        // For a retained instance, the dismiss message is cleared first, so tearing the view down
        // does not report a dismissal for this fragment.
        if (dialog != null && retainInstance) {
            dialog!!.setDismissMessage(null)
        }

        super.onDestroyView()
        // Dropped after super; any binding!! use after this throws.
        binding = null
    }

    /**
     * Runs after onCreateView has set binding, which the non-null assertions below rely on.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (binding!!.firstView as AppCompatButton).setOnClickListener(DismissClickListener(this@DefaultDialogFragment, 0))

        (binding!!.secondView as AppCompatButton).setOnClickListener {
            dismiss()
        }

        (binding!!.secondView as AppCompatButton).setOnClickListener(DismissClickListener(this@DefaultDialogFragment, 1))
    }
}
