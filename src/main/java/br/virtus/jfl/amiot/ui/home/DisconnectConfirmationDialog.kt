/*
 * Shows a confirmation dialog with a message and two buttons. onCreateView inflates the layout and
 * builds the binding by hand. It checks each required view in turn and throws with the resource
 * name of the first one missing. onViewCreated then sets the optional message and wires both
 * buttons through the dialog click listener classes. The binding exists only from onCreateView
 * until onDestroyView clears it, so a caller must set message and confirmListener before the view
 * is created.
 */
package br.virtus.jfl.amiot.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import binding.ButtonPanelBinding
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.ui.dialogs.DialogClickListener
import br.virtus.jfl.amiot.ui.dialogs.DialogClickListener2

internal class DisconnectConfirmationDialog : DialogFragment() {
    interface ConfirmListener {
        fun onConfirm()
    }

    private var binding: ButtonPanelBinding? = null
    var listener: ConfirmListener? = null
    var message = ""
        /**
         * Renames the generated setter on the JVM so it does not clash with setMessage below,
         * which has the same signature.
         */
        @JvmName("assignMessage") set

    /**
     * Alias for listener: reading or writing it touches the same field.
     */
    var confirmListener: ConfirmListener?
        get() = listener
        set(listener) {
            this.listener = listener
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view =
            inflater.inflate(R.layout.disconnect_alarm_stations_confirmation, container, false)
        // id of the view being looked up, reported if it is missing
        var missingId = R.id.bt_negative
        val btNegative: AppCompatButton? = view.findViewById<AppCompatButton?>(R.id.bt_negative)
        if (btNegative != null) {
            missingId = R.id.bt_positive
            val btPositive: AppCompatButton? = view.findViewById<AppCompatButton?>(R.id.bt_positive)
            if (btPositive != null) {
                // Assumes the layout root is a ConstraintLayout; any other root throws
                // ClassCastException here.
                val root = view as ConstraintLayout
                missingId = R.id.tv_message
                val tvMessage: TextView? = view.findViewById<TextView?>(R.id.tv_message)
                if (tvMessage != null) {
                    missingId = R.id.tv_title
                    val tvTitle: TextView? = view.findViewById<TextView?>(R.id.tv_title)
                    if (tvTitle != null) {
                        binding = ButtonPanelBinding(
                            btNegative,
                            btPositive,
                            root,
                            tvMessage
                        )
                        setStyle(STYLE_NORMAL, R.style.CustomAlertDialog)
                        // The binding root is the inflated view itself, so this returns the same
                        // object that was inflated.
                        return this.binding!!.root
                    }
                }
            }
        }
        // Reached only when a lookup returned null, so missingId names that view; for example, it
        // holds bt_positive if bt_negative was found and bt_positive was not.
        val resourceName: String = view.getResources().getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

    override fun onDestroyView() {
        if (dialog != null) dialog!!.setDismissMessage(null)
        // After this, binding is null and any binding!! access throws NullPointerException until
        // the next onCreateView.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An empty message leaves the label's layout text in place; binding!! relies on
        // onCreateView having set binding on its only non-throwing path.
        if (!message.isEmpty()) binding!!.label.text = message
        binding!!.secondaryButton.setOnClickListener(DialogClickListener(this, 11))
        binding!!.primaryButton.setOnClickListener(DialogClickListener2(this, 8))
    }

    /**
     * Same effect as assigning message, and it only shows if called before onViewCreated.
     */
    fun setMessage(message: String) {
        this.message = message
    }
}
