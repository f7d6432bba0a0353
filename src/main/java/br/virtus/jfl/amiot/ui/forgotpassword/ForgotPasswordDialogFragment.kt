/*
 * Collects the e-mailed verification code and the new password in a full-screen dialog, then
 * continues the reset that is already pending. One ForgotPasswordPresenter watches all three
 * fields, and submitNewPassword hands the typed values to the pending continuation held by the
 * view model. The outcome comes back through proccessSuccess or proccessException, and both of
 * them close the wait dialog that submitNewPassword opened. The binding exists only between
 * onCreateView and onDestroyView, and the three field getters depend on it.
 */
package br.virtus.jfl.amiot.ui.forgotpassword

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit

import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.databinding.FragmentDialogForgotPasswordBinding
import br.virtus.jfl.amiot.ui.dialogs.CustomErrorDialog
import br.virtus.jfl.amiot.ui.dialogs.DialogClickListener
import br.virtus.jfl.amiot.ui.dialogs.WaitDialog
import br.virtus.amiot.utils.AlertUtil
import br.virtus.amiot.utils.ErrorMessageParser
import br.virtus.amiot.utils.NetworkUtils
import br.virtus.amiot.utils.RealTimeInputValidatorEditText

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject

/**
 * Second step of the password reset: the code sent by e-mail and the new password, handed to the
 * reset request that SignInViewModel.forgotPasswordUser started.
 */
class ForgotPasswordDialogFragment : DialogFragment(), ForgotPasswordView {

    val logTag: String = ForgotPasswordDialogFragment::class.java.simpleName

    val viewModel: ForgotPasswordViewModel by inject()
    /**
     * Set in onCreateView and cleared in onDestroyView, so outside that window the field getters
     * below throw and the button handlers become no-ops through their safe calls.
     */
    var binding: FragmentDialogForgotPasswordBinding? = null
    private var waitingDialog: WaitDialog? = null

    override fun getVerificationCode(): RealTimeInputValidatorEditText = binding!!.firstField
    override fun getNewPasswordInput(): RealTimeInputValidatorEditText = binding!!.secondField
    override fun getConfirmPasswordInput(): RealTimeInputValidatorEditText = binding!!.thirdField
    override fun getScreen(): Fragment = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before the Dialog is created, or it would not apply.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val b = FragmentDialogForgotPasswordBinding.inflate(inflater, container, false)
        binding = b

        b.toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24)
        b.toolbar.setNavigationOnClickListener { dismiss() }
        b.toolbar.title = getString(R.string.forgot_password)

        // A single presenter instance is registered on all three fields, so every edit reaches the
        // one object that checks the fields together.
        val presenter = ForgotPasswordPresenter(this)
        verificationCode.addTextChangedListener(presenter)
        newPasswordInput.addTextChangedListener(presenter)
        confirmPasswordInput.addTextChangedListener(presenter)
        // These watchers run alongside the presenter on the first two fields only, after it,
        // because watchers are called in the order they were added.
        verificationCode.addTextChangedListener(FirstFieldTextWatcher(this))
        newPasswordInput.addTextChangedListener(SecondFieldTextWatcher(this))

        // Enabled by the presenter once the code and both passwords are valid.
        b.btConfirmNewPassword.isEnabled = false
        b.btConfirmNewPassword.setOnClickListener(DialogClickListener(this, 9))
        return b.root
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists by onStart, and stretching it here makes the full-screen style
        // cover the whole screen.
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
    }

    override fun onConfirm() {
        // The safe calls make this a no-op once the view is gone.
        binding?.btConfirmNewPassword?.isEnabled = false
    }

    override fun onDismiss() {
        binding?.btConfirmNewPassword?.isEnabled = true
    }

    /**
     * Continues the pending reset with the typed code and password; the result comes back through
     * the sign-in screen as proccessSuccess or proccessException.
     */
    fun submitNewPassword() {
        // Without a network the method stops before any loading dialog is shown, so nothing is
        // left for hideLoading to close.
        if (!NetworkUtils.isNetworkConnected()) {
            AlertUtil.showAlert(
                requireContext(),
                AlertUtil.AlertConfig(R.string.error_no_internet_connection)
            )
            return
        }
        val continuation = viewModel.instance?.forgotPasswordContinuation
        // When no reset is pending, the failure goes through the same error dialog, with the
        // generic login-failed text.
        if (continuation == null) {
            proccessException(IllegalStateException(getString(R.string.cognito_login_failed)))
            return
        }
        // The wait dialog is opened before the task starts, so the success and exception paths
        // always find a dialog to close.
        showLoading(getString(R.string.waiting_server_response))
        continuation.setVerificationCode(verificationCode.text.toString())
        continuation.setPassword(newPasswordInput.text.toString())
        // continueTask makes a network call, so it runs on the IO dispatcher in the view model's
        // scope rather than on the main thread.
        viewModel.scope.launch(Dispatchers.IO) { continuation.continueTask() }
    }

    fun proccessSuccess() {
        hideLoading()
        // The result can arrive after the state has been saved, and a plain dismiss would throw in
        // that case.
        dismissAllowingStateLoss()
    }

    fun proccessException(exception: Exception) {
        Log.d(logTag, "proccessException() called with: exception = [$exception]")
        hideLoading()
        // requireActivity throws when the dialog is detached, and the catch then only logs, so no
        // error dialog appears.
        try {
            val fm = requireActivity().supportFragmentManager
            val dialog = CustomErrorDialog.newInstance(
                fm,
                ErrorMessageParser.parseErrorMessage(
                    context,
                    exception,
                    getString(R.string.cognito_login_failed)
                )
            )
            dialog.listener = DismissCallback(this)
            dialog.setStyle(STYLE_NORMAL, R.style.CustomAlertDialog)
            dialog.showDialog(fm)
        } catch (e: Exception) {
            Log.e(logTag, "proccessException: ", e)
        }
    }

    private fun showLoading(text: String) {
        try {
            val fm = requireActivity().supportFragmentManager
            waitingDialog = WaitDialog.WaitDialogFactory.getInstanceWithFlag(text, fm, true)
            waitingDialog?.setStyle(STYLE_NORMAL, R.style.CustomAlertDialog)
            waitingDialog?.showWithDefaults(fm)
        } catch (e: Exception) {
            Log.e(logTag, "showLoading: ", e)
        }
    }

    private fun hideLoading() {
        try {
            // Clearing the field makes a second call do nothing.
            waitingDialog?.dismissAllowingStateLoss()
            waitingDialog = null
        } catch (e: Exception) {
            Log.e(logTag, "hideLoading: ", e)
        }
    }

    override fun onDestroyView() {
        // A retained fragment keeps its Dialog, and clearing the dismiss message stops that Dialog
        // from sending a dismiss when its view is torn down.
        dialog?.apply { if (retainInstance) setDismissMessage(null) }
        super.onDestroyView()
        binding = null
    }

    fun show(fm: FragmentManager) {
        // The check keeps the same instance from being added twice, and a failed commit is only
        // logged.
        if (!isAdded) {
            try {
                fm.commit { add(this@ForgotPasswordDialogFragment, "forgot_password_dialog") }
            } catch (e: Exception) {
                Log.e(logTag, "show: ", e)
            }
        }
        // This runs even when the dialog is already added, so back presses and outside touches
        // never close it and only the toolbar arrow does.
        isCancelable = false
    }
}
