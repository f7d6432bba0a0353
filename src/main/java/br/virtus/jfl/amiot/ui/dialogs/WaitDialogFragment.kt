package br.virtus.jfl.amiot.ui.dialogs

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import br.virtus.jfl.amiot.R
import br.virtus.amiot.utils.ViewUtils

/**
 * Dialog de espera - Duração definida pelo
 * parametro timeout (default 60 segundos)
 */
class WaitDialogFragment(val params: CustomWaitDialogFragmentParams = CustomWaitDialogFragmentParams()) : DialogFragment() {

    /**
     * timeout is in milliseconds, so 60_000 is 60 s. An empty message hides the text view.
     */
    data class CustomWaitDialogFragmentParams(
        val message: String = "",
        val shadowless: Boolean = false,
        val autoCancel: Boolean = true,
        val timeout: Long = 60_000
    )


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the fragment manager from saved state (a retained instance is kept instead):
        // params were not saved and nothing waits on this dialog any more, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val rootView = inflater.inflate(R.layout.fragment_dialog_wait_custom, container, false)
        dialog?.apply {
            // The title feature must be requested before the dialog's content is set, which
            // happens after onCreateView returns.
            window?.requestFeature(STYLE_NO_TITLE)
        }

        // Esconde a mensagem quando vazia
        val (viewId, text) = R.id.tv_message to params.message
        val messageView = rootView.findViewById<View>(viewId) as TextView
        if (text.isEmpty()) {
            ViewUtils.hide(messageView)
        } else {
            messageView.text = text
            ViewUtils.show(messageView)
        }

        return rootView
    }

    override fun onDestroyView() {

        // Keeps a retained dialog from being dismissed when its view is destroyed on a
        // configuration change.
        if (dialog != null && retainInstance) {
            dialog!!.setDismissMessage(null)
        }

        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()

        if (params.shadowless) {
            dialog!!.apply {
                window?.run {
                    val lp: WindowManager.LayoutParams = attributes

                    // dimAmount 0 deixa o fundo sem escurecimento
                    lp.dimAmount = 0.0f
                    lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
                    attributes = lp
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The timeout counts from view creation. Each recreated view schedules its own timer. It
        // may end with the app in the background, after the state was saved.
        if (params.autoCancel) {
            Handler().postDelayed({
                dismissAllowingStateLoss()
            }, params.timeout)
        }
    }

}
