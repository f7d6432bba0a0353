package br.virtus.jfl.amiot.ui.dialogs

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.binding.CardMenuWaitBinding

/**
 * Blocking wait dialog. Get instances from WaitDialogFactory so that retainInstance, isCancelable
 * and shadowless are set before it is shown.
 */
class WaitDialog : DialogFragment() {
    //Nullable
    private var binding: CardMenuWaitBinding? = null

    //Non-nullable
    private var shadowless = false

    private var dismissHandler: Handler? = null
    private val dismissRunnable = Runnable { dismissAllowingStateLoss() }

    companion object {
        /**
         * Shared by every WaitDialog. The last factory call sets the text that any instance shows
         * when its view is created.
         */
        var message: String? = null

        fun newInstance(fm: FragmentManager, message: String): WaitDialog =
            WaitDialogFactory.getInstance(message, fm)

        fun getInstance(fm: FragmentManager, message: String): WaitDialog =
            WaitDialogFactory.getInstance(message, fm)

        fun getWaitDialog(fm: FragmentManager, message: String): WaitDialog =
            WaitDialogFactory.getInstance(message, fm)

        fun showWithDefaults(message: String, fm: FragmentManager, shadowless: Boolean): WaitDialog =
            WaitDialogFactory.getInstanceWithFlag(message, fm, shadowless)

        fun getInstanceWithTag(message: String, fm: FragmentManager, shadowless: Boolean = false, tag: String? = "waiting_fragment"): WaitDialog =
            WaitDialogFactory.getInstanceWithTag(message, fm, shadowless, tag)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding = CardMenuWaitBinding.inflateWaitDialog(LayoutInflater.from(context), null)

        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = CardMenuWaitBinding.inflateWaitDialog(inflater, container)

        return when (binding?.variant) {
            1 -> binding?.rootView as LinearLayout
            else -> binding?.rootView as LinearLayout
        }
    }

    override fun onDestroyView() {

        // Clearing the dismiss message keeps a retained dialog from being dismissed when its view
        // is destroyed on a configuration change.
        if (dialog != null && retainInstance) {
            dialog!!.setDismissMessage(null)
        }

        super.onDestroyView()

        // The binding is only valid between view creation and destruction. After this, setMessage
        // does nothing.
        binding = null
    }

    override fun onStart() {
        super.onStart()

        // A dimAmount of 0 with FLAG_DIM_BEHIND still set leaves the background undimmed.
        if (shadowless) {
            dialog!!.window!!.run {
                val params = attributes
                params.dimAmount = 0F
                params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
                attributes = params
            }
        }

        Log.d("CustomWaitDialog", "onCreateView: $shadowless")

    }

    /**
     * The text comes from the shared companion message, so it reflects the latest factory call.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (binding!!.secondaryBinding as TextView).text = message
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // The framework show() goes through showDialog, so the dialog always closes itself after
        // 60000 ms (60 s).
        showDialog(manager, true, 60000, tag)
    }

    fun setMessage(message: String) {
        Log.e("DefaultDialog", "setMessage() called with: mMessage = [$message]")

        // The binding is null before the view exists and after it is destroyed, and then the new
        // text is dropped. The shared message is never updated here.
        binding?.apply {
            (this.secondaryBinding as TextView).text = message
            showsDialog
        }
    }

    fun updateMessage(message: String) = setMessage(message)

    fun showWithDefaults(manager: FragmentManager, autoDismiss: Boolean = true, timeout: Long = 60000) =
        showDialog(manager, autoDismiss, timeout)

    fun showDialog(
        manager: FragmentManager,
        autoDismiss: Boolean = true,
        timeout: Long = 60000,
        tag: String? = "waiting_fragment"
    ) {
        Log.d("DefaultDialog", "show() called with: fm = [$manager]")
        val ft: FragmentTransaction = manager.beginTransaction()
        // An instance that is already added is removed first, so it can be added again under the
        // tag.
        if (isAdded) {
            Log.d("DefaultDialog", "isAdded")
            ft.remove(this)
            manager.executePendingTransactions()
        }


        // A failed commit, such as one made after state is saved, is logged and not rethrown. The
        // dismiss timer below is still scheduled.
        try {
            ft.add(this, tag)
            ft.commit()
        } catch (e: Exception) {
            Log.d("DefaultDialog", "Exception:" + e.message)
            Log.e("CustomWaitDialog", "An error was found in the show method", e)
        }


        dismissHandler?.removeCallbacks(dismissRunnable)
        if (autoDismiss) {
            // Handler() binds to the calling thread's Looper, so call this from a thread that has
            // one. dismissAllowingStateLoss lets the timer fire even after state is saved.
            dismissHandler = Handler().apply {
                postDelayed(dismissRunnable, timeout)
            }
        }
    }


    object WaitDialogFactory {
        /**
         * @param message Mensagem exibida no TextView do dialog
         * @param fm Interface que gerencia os Fragments na atividade
         *
         * Busca pela tag ou cria uma instancia do WaitDialog
         *
         * @return A instância do WaitDialog encontrada pela tag ou uma nova
         */
        fun getInstance(message: String, fm: FragmentManager): WaitDialog =
            getInstanceWithFlag(message, fm)

        fun getInstance(fm: FragmentManager, message: String): WaitDialog =
            getInstanceWithFlag(message, fm)

        fun newInstance(fm: FragmentManager, message: String): WaitDialog =
            getInstanceWithFlag(message, fm)

        /**
         * @param message Mensagem exibida no TextView do dialog
         * @param fm Interface que gerencia os Fragments na atividade
         * @param shadowless Define se escurecerá o plano de fundo
         *
         * Busca pela tag ou cria uma instancia do WaitDialog
         *
         * @return A instância do WaitDialog encontrada pela tag ou uma nova
         */
        fun getInstanceWithFlag(
            message: String,
            fm: FragmentManager,
            shadowless: Boolean = false
        ): WaitDialog =
            getInstanceWithTag(message, fm, shadowless)

        /**
         * @param message Mensagem exibida no TextView do dialog
         * @param fm Interface que gerencia os Fragments na atividade
         * @param shadowless Define se escurecerá o plano de fundo
         * @param tag Se for preciso buscar uma instancia em outros momentos
         *
         * Busca pela tag ou cria uma instancia do WaitDialog
         *
         * @return A instância do WaitDialog encontrada pela tag ou uma nova
         */
        fun getInstanceWithTag(
            message: String,
            fm: FragmentManager,
            shadowless: Boolean = false,
            tag: String? = "waiting_fragment"
        ): WaitDialog {

            // Reuses the fragment already registered under the tag. If a fragment of another type
            // holds the tag, the cast throws.
            val waitDialog = fm.findFragmentByTag(tag) as WaitDialog? ?: run {
                Log.v("CustomWaitDialog", "getInstance() called with: message = [$message], fm = [$fm]")
                WaitDialog()

            }
            waitDialog.apply {
                // Kept across configuration changes. Not cancelable, so back presses and outside
                // touches do not close it.
                this.retainInstance = true
                this.isCancelable = false
                this.shadowless = shadowless
            }

            WaitDialog.message = message

            return waitDialog
        }
    }

}
