/*
 * Shows a two-button dialog that is reused by tag and retained across configuration changes, and
 * reports to a shared companion listener. onCreateView requires the confirm, resend and text views
 * and stores an AlarmSystemListBinding. onViewCreated reads that binding to attach an
 * ActionClickListener with code 12 and a ViewClickDispatcher with code 18.
 */
package app.dialogs

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import app.binding.AlarmSystemListBinding
import app.view.ViewLookup

import br.virtus.jfl.amiot.ActionClickListener
import br.virtus.jfl.amiot.ViewClickDispatcher
import br.virtus.jfl.amiot.R

class ResendCodeDialog : DialogFragment() {

    var binding: AlarmSystemListBinding? = null

    interface ResendCodeListener {
        fun onResend()
        fun onConfirm()
    }

    companion object {
        /**
         * Static and shared by all instances. newInstance replaces it on every call, even with
         * null.
         */
        var listener: ResendCodeListener? = null

        /**
         * Reuses the instance registered under "resend_code_dialog" and sets the shared listener.
         */
        fun newInstance(fragmentManager: FragmentManager, listener: ResendCodeListener?): ResendCodeDialog {
            // After recreation, the tag lookup finds the dialog the manager already holds, so no
            // second copy is built.
            val dialog = fragmentManager.findFragmentByTag("resend_code_dialog") as ResendCodeDialog? ?: ResendCodeDialog()
            dialog.retainInstance = true
            ResendCodeDialog.listener = listener
            return dialog
        }
    }

    /** Adds the dialog under "resend_code_dialog" unless it is already added; failures are logged. */
    fun show(fragmentManager: FragmentManager) {
        // A reused instance that is already in the manager is added, which makes this call do
        // nothing.
        if (!isAdded) {
            try {
                fragmentManager.beginTransaction().add(this, "resend_code_dialog").commit()
            } catch (e: Exception) {
                // commit throws IllegalStateException once the host's state has been saved. In
                // that case the dialog is simply not shown.
                Log.e("ResendCodeDialog", "show: ", e)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.dialog_resend_code, container, false)

        // Each lookup throws a NullPointerException naming the missing resource, before the next
        // view is checked.
        val btConfirm = ViewLookup.findChildView(R.id.btConfirm, view) as AppCompatButton? ?: run {
            val resourceName = view.resources.getResourceName(R.id.btConfirm)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }

        val btResend = ViewLookup.findChildView(R.id.bt_resend, view) as AppCompatButton? ?: run {
            val resourceName = view.resources.getResourceName(R.id.bt_resend)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }

        val textView = ViewLookup.findChildView(R.id.textView, view) as TextView? ?: run {
            val resourceName = view.resources.getResourceName(R.id.textView)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }

        // textView is widened to View for the binding. The root must be a ConstraintLayout, or the
        // cast throws ClassCastException.
        val binding = AlarmSystemListBinding(view as ConstraintLayout, btConfirm, btResend, textView as View, 1)
        this.binding = binding

        return binding.alarmList
    }

    override fun onDestroyView() {
        val dialog = getDialog()
        // newInstance always sets retainInstance, so for dialogs obtained that way this clears the
        // dismiss message whenever a dialog exists.
        if (dialog != null && this.getRetainInstance()) {
            dialog!!.setDismissMessage(null)
        }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        // checkNotNull throws IllegalStateException if onCreateView stored no binding.
        // setCancelable is never called, so the dialog stays cancelable.
        super.onViewCreated(view, bundle)
        (checkNotNull(binding).loadingBar as AppCompatButton).setOnClickListener(ActionClickListener(this, 12))
        (checkNotNull(binding).root as AppCompatButton).setOnClickListener(ViewClickDispatcher(this, 18))
    }
}
