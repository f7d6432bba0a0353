/*
 * Shows a full-screen dialog where the user enters the current password, a new password and its
 * confirmation, then sends the change through the injected view model. initView binds the layout,
 * colors the toolbar from the view model's primary color, and attaches one EditPasswordPresenter
 * plus a dedicated watcher to each of the three inputs. The confirm button runs forgotPassword,
 * which checks connectivity, shows a wait dialog and hands a PasswordChangeCallback to
 * viewModel.changeUserPassword. The binding lives only from onCreateView to onDestroyView, so the
 * input getters work only in that span. While resumed, the activity is held in portrait.
 */
package br.virtus.jfl.amiot.ui.editpassword

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.appcompat.widget.Toolbar
import androidx.credentials.CredentialManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit

import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.billing.ui.DialogActionRunnable
import br.virtus.jfl.amiot.databinding.FragmentDialogFullscreenChangeUserPasswordBinding
import br.virtus.jfl.amiot.ui.dialogs.WaitDialog
import br.virtus.amiot.utils.AlertUtil
import br.virtus.amiot.utils.NetworkUtils
import br.virtus.amiot.utils.RealTimeInputValidatorEditText
import br.virtus.amiot.utils.applyInputFilters

import org.koin.android.ext.android.inject

class EditPasswordDialogFragment : DialogFragment(), EditPasswordView {

    val logTag = EditPasswordDialogFragment::class.java.canonicalName

    val viewModel: EditPasswordViewModel by inject()
    private var waitingDialog: WaitDialog? = null
    lateinit var credentialManager: CredentialManager
    /**
     * Throws NullPointerException whenever _binding is null, that is before initView runs or after
     * onDestroyView clears it.
     */
    private val binding get() = this._binding!!
    private var _binding: FragmentDialogFullscreenChangeUserPasswordBinding? = null
    override fun getCurrentPasswordInput(): RealTimeInputValidatorEditText = binding.etOldPassword
    override fun getNewPasswordInput(): RealTimeInputValidatorEditText = binding.etNewPassword
    override fun getConfirmPasswordInput(): RealTimeInputValidatorEditText = binding.etNewPasswordConfirmation
    override fun getScreen(): Fragment = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set before the dialog exists; onCreate runs before onCreateDialog, so
        // the theme passed to DismissOnBackDialog is FullScreenDialogStyle.
        setStyle(defaultStyle, R.style.FullScreenDialogStyle)
        credentialManager = CredentialManager.create(requireContext())
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return DismissOnBackDialog(requireContext(), theme)
    }

    /**
     * show sets isCancelable to false, so the default back handling does not cancel the dialog;
     * the explicit dismiss is what closes it on back.
     */
    class DismissOnBackDialog(context: Context, theme: Int) : Dialog(context, theme) {
        override fun onBackPressed() {
            super.onBackPressed()
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Not attached to the container because the dialog window hosts the returned root.
        val root = inflater.inflate(R.layout.fragment_dialog_fullscreen_change_user_password, container, false)

        initView(root)

        return root
    }

    private fun initView(root: View): Toolbar {
        // Binding wraps the root that was just inflated, so binding fields and root lookups refer
        // to the same views.
        this._binding = FragmentDialogFullscreenChangeUserPasswordBinding.bind(root)

        val tb = with(root) { findViewById<Toolbar>(R.id.toolbar)!! }

        // The color string must be in a format Color.parseColor accepts, otherwise it throws
        // IllegalArgumentException and view creation fails.
        val color = Color.parseColor(viewModel.stateService.getPrimaryColor())
        // Luminance ranges from 0 to 1; black (0.0) gets the white title and icon, while mid gray
        // #808080 (about 0.22) gets the black ones.
        val key = Color.luminance(color)

        tb.apply {
            // Light icons and title on dark backgrounds, dark ones otherwise
            if (key < 0.1) {
                setTitleTextColor(Color.WHITE)
                setNavigationIcon(R.drawable.ic_baseline_arrow_back_24_white)
            } else {
                setTitleTextColor(Color.BLACK)
                setNavigationIcon(R.drawable.ic_baseline_arrow_back_24)
            }

            setBackgroundColor(color)

            setNavigationOnClickListener { dismiss() }

            title = getString(R.string.edit_password_title)
        }

        // A single presenter watches all three fields, so an edit in any of them reaches the same
        // instance.
        val presenter = EditPasswordPresenter(this)

        currentPasswordInput.addTextChangedListener(presenter)
        newPasswordInput.addTextChangedListener(presenter)
        confirmPasswordInput.addTextChangedListener(presenter)

        currentPasswordInput.applyInputFilters()
        newPasswordInput.applyInputFilters()
        confirmPasswordInput.applyInputFilters()

        // The confirm button submits the change through forgotPassword.
        binding.btConfirmChangePassword.setOnClickListener { forgotPassword(it) }

        // Each field also gets its own watcher; TextView notifies watchers in the order they were
        // added, so these run after the presenter.
        currentPasswordInput.addTextChangedListener(
            OldPasswordWatcher(
                this
            )
        )
        newPasswordInput.addTextChangedListener(
            NewPasswordWatcher(
                this
            )
        )
        confirmPasswordInput.addTextChangedListener(
            ConfirmPasswordWatcher(
                this
            )
        )

        return tb
    }

    override fun onConfirm() {
        binding.btConfirmChangePassword.isEnabled = false
    }

    override fun onDismiss() {
        binding.btConfirmChangePassword.isEnabled = true
    }

    fun forgotPassword(v: View?) {
        if (NetworkUtils.isNetworkConnected()) {
            // Shown before the request so the user sees the wait dialog while changeUserPassword
            // runs.
            getString(R.string.waiting_server_response)?.run { showLoading(this) }

            // Text is read at click time; the callback keeps its own copy of the new password.
            val currentPassword = currentPasswordInput.text.toString()
            val newPassword = newPasswordInput.text.toString()
            val callback = PasswordChangeCallback(this, newPassword)

            viewModel.changeUserPassword(currentPassword, newPassword, callback)
        } else {
            AlertUtil.showAlert(
                requireContext(),
                AlertUtil.AlertConfig(R.string.error_no_internet_connection)
            )
        }
    }

    private fun showLoading(text: String): WaitDialog? {
        try {
            waitingDialog = WaitDialog.WaitDialogFactory.getInstanceWithFlag(
                text,
                requireActivity().supportFragmentManager,
                true
            )
            waitingDialog?.setStyle(STYLE_NORMAL, R.style.CustomAlertDialog)
            waitingDialog!!.showWithDefaults(requireActivity().supportFragmentManager)
            // Handler() binds to the calling thread's looper; after 10 seconds it runs
            // DialogActionRunnable on the wait dialog, even if the request has already finished.
            Handler().postDelayed(
                DialogActionRunnable(
                    waitingDialog!!,
                    2
                ),
                10000L
            )
            return waitingDialog
        } catch (e: Exception) {
            Log.e(logTag, "showLoading: ", e)
            return null
        }
    }

    fun hideLoading() {
        try {
            // If no reference is held, falls back to the dialog registered under the tag
            // "waiting_fragment"; dismissAllowingStateLoss also works after state has been saved.
            waitingDialog ?: run {
                waitingDialog =
                    requireActivity().supportFragmentManager.findFragmentByTag("waiting_fragment") as WaitDialog?
            }
            waitingDialog?.let {
                it.dismissAllowingStateLoss()
                Log.d(logTag, "hideLoading() called waitingDialog not added")
            }
        } catch (e: Exception) {
            Log.e(logTag, "hideLoading: ", e)
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.run {
            window?.apply {
                // Forces the dialog window to fill the screen and resize for the soft keyboard.
                setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)

                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                // The status bar uses the darker primary color and has the same parse requirement
                // as the toolbar color.
                val color = viewModel.stateService.getDarkerPrimaryColor()
                statusBarColor = Color.parseColor(color)
            }

            // Dim amount 0 with FLAG_DIM_BEHIND leaves the background undimmed; reassigning
            // attributes makes the window apply the change.
            dialog?.window?.apply {
                attributes?.apply {
                    dimAmount = 0.0f
                    flags = flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
                    window?.attributes = this
                }
            }
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onResume() {
        super.onResume()
        //Avoid the rotation of the devices
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onPause() {
        super.onPause()
        // Restores full-sensor rotation, not whatever orientation the activity had before
        // onResume.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
    }

    override fun onDestroyView() {
        // When the instance is retained, the dismiss message is cleared before the view is torn
        // down.
        dialog?.apply { if (retainInstance) setDismissMessage(null) }
        super.onDestroyView()
        _binding = null
    }

    /**
     * Adds the fragment under logTag only when it is not already added; commit failures, such as
     * after state saving, are logged. isCancelable is set to false in both cases.
     */
    fun show(fm: FragmentManager) {
        if (!isAdded) {
            Log.d(logTag, "show() called with: fm = [ !isAdded() ]")
            try {
                fm.commit { add(this@EditPasswordDialogFragment, logTag); }
            } catch (e: java.lang.Exception) {
                Log.e(logTag, "show: ", e)
            }
        } else Log.d(logTag, "show() called with: fm = [ isAdded() ]")
        isCancelable = false
    }

    companion object {

        private val defaultStyle = DialogFragment.STYLE_NORMAL

    }
}
