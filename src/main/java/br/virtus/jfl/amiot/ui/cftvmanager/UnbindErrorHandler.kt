/*
 * Handles a failed unbind for the fragment it receives. An unauthorized failure starts sign-out
 * and shows the invalid-token dialog, reusing one already registered under "invalid_token_dialog".
 * Any other failure is read as a BaseServiceException. Its code picks a string resource named
 * "ERROR_" plus the code, with a generic message carrying the code as the fallback. The alert's
 * dismissal is handed to UnbindDismissListener.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

import android.app.Dialog
import android.util.Log
import androidx.fragment.app.DialogFragment
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.data.extensions.grabStackTrace
import br.virtus.jfl.amiot.data.extensions.isNotAuthorized
import br.virtus.jfl.amiot.domain.BaseServiceException
import br.virtus.jfl.amiot.ui.dialogs.InvalidTokenDialog
import br.virtus.amiot.utils.AlertUtil

internal class UnbindErrorHandler(private val receiver: UnbindCFTVDeviceFragment) : (Exception) -> Unit {
    override fun invoke(p: Exception) {
        when {
            p.isNotAuthorized() -> {
                receiver.apply {
                    // A liveData builder only runs while observed, so this empty observer is what
                    // starts the sign-out.
                    viewModel.signOut().observe(receiver) { }
                    try {
                        val fm = requireActivity().supportFragmentManager
                        val dialog = fm.findFragmentByTag("invalid_token_dialog") as InvalidTokenDialog?
                            ?: InvalidTokenDialog()
                        val msg = getString(R.string.dialog_invalid_token)
                        // The message is set through the type rather than the dialog instance, so
                        // it applies to whichever dialog is shown.
                        InvalidTokenDialog.message = msg
                        dialog.retainInstance = true
                        dialog.isCancelable = false
                        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)
                        dialog.show(requireActivity().supportFragmentManager)
                    } catch (e: Exception) {
                        // If showing the dialog throws, for example because requireActivity fails
                        // once the fragment is detached, the error is only logged.
                        Log.e("DvrListFragment", "onShowError: ", e)
                    }
                }
            }
            else -> {
                val error = p as BaseServiceException
                error.apply { Log.d("UnbindCFTVDeviceFragment", grabStackTrace()) }
                receiver.apply {
                    val alertConfig : AlertUtil.AlertConfig = try {
                        // For code 12 this looks up the string "ERROR_12"; getIdentifier returns 0
                        // when there is no such resource, which selects the generic message with
                        // "12".
                        val id: Int = resources.getIdentifier(
                            "ERROR_" + error.code,
                            "string",
                            requireContext().getPackageName()
                        )
                        if (id != 0) AlertUtil.AlertConfig(id) else AlertUtil.AlertConfig(
                            R.string.dvr_error_generic_with_code,
                            error.code.toString()
                        )
                    } catch (e: java.lang.Exception) {
                        AlertUtil.AlertConfig(
                            R.string.dvr_error_generic_with_code,
                            error.code.toString()
                        )
                    }
                    val dialog: Dialog? = AlertUtil.show(requireContext(), alertConfig)

                    // AlertUtil.show may return null, and then no dismiss handling is attached.
                    dialog?.setOnDismissListener(UnbindDismissListener(receiver))
                }
            }
        }
    }
}
