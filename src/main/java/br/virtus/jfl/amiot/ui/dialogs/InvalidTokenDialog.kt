/*
 * Shows an error dialog whose text comes from a message kept in the companion object. Callers get
 * an instance from Factory.create, or from create/newInstance, which delegate to it.
 * Factory.create reuses any fragment already registered under INVALID_TOKEN_DIALOG, marks it
 * retained and stores the message, and show() then adds it under that same tag. onViewCreated
 * copies the message into thirdView and attaches the first action's click handler.
 */
package br.virtus.jfl.amiot.ui.dialogs

import android.util.Log
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.binding.MultiStateBinding
import br.virtus.jfl.amiot.billing.repository.StateService
import org.koin.android.ext.android.inject

class InvalidTokenDialog : DialogFragment() {

    companion object {
        /**
         * Shared by every instance, so the last value set wins; it is read only when the view is
         * created.
         */
        var message: String? = null

        /**
         * Renamed for the JVM because the property's own setter already has the signature
         * setMessage(String).
         */
        @JvmName("setMessageText")
        fun setMessage(message: String?) {
            this.message = message
        }

        fun create(manager: FragmentManager, message: String?): InvalidTokenDialog = Factory.create(manager, message)

        fun newInstance(manager: FragmentManager, message: String?): InvalidTokenDialog = Factory.create(manager, message)
    }

    private var binding: MultiStateBinding? = null

    val stateService by inject<StateService>()

    /**
     * show dialog fragment if not added yet
     * @param manager FragmentManager
     */
    fun show(manager: FragmentManager) {
        // Adding is skipped when the fragment is already added; a failed commit, such as one after
        // state has been saved, is logged and swallowed.
        if (!isAdded) {
            try {
                manager.beginTransaction().apply {
                    add(this@InvalidTokenDialog, Factory.INVALID_TOKEN_DIALOG)
                    commit()
                }
            } catch (ex: Exception) {
                Log.e("CustomErrorDialog", "show: ", ex)
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = MultiStateBinding.inflateCustomError(inflater, container)
        return binding!!.container
    }

    override fun onDestroyView() {
        // Clears the dismiss message so that destroying the view of the retained instance on a
        // configuration change does not dismiss the dialog.
        if (dialog != null && retainInstance) {
            dialog!!.setDismissMessage(null)
        }
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!message.isNullOrEmpty()) {

            (binding!!.thirdView as TextView).text = message
        }
        // The session is gone: the dialog's button (the layout's positive button, firstAction, as
        // CustomErrorDialog reads it; secondAction is its hidden checkbox) leads to sign-in.
        binding!!.firstAction.setOnClickListener(DialogClickListener2(this, 2))

    }

    object Factory {

        const val INVALID_TOKEN_DIALOG = "invalid_token_dialog"
        fun create(manager: FragmentManager, message: String?): InvalidTokenDialog {

            var soltaVoConnection =
                manager.findFragmentByTag(INVALID_TOKEN_DIALOG) as InvalidTokenDialog?

            if (soltaVoConnection == null) {
                soltaVoConnection = InvalidTokenDialog()
            }
            soltaVoConnection.retainInstance = true
            InvalidTokenDialog.message = message

            return soltaVoConnection
        }

    }

}
