/*
 * Base screen for adding a CFTV device. Subclasses supply the loading indicator and the handlers
 * for serial and credential results. This class sends the uppercased serial and code to the shared
 * view model and reacts to each state it publishes. Service errors become alert dialogs whose text
 * is chosen by error code. An expired session or ErrorState leads to sign-out through a sign-in
 * screen or dialog, and a 409 refusal offers to open the unbind screen with the serial last
 * submitted.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import br.virtus.jfl.amiot.BaseFragment
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.BaseServiceException
import br.virtus.jfl.amiot.domain.UnknownBaseServiceException
import br.virtus.jfl.amiot.domain.UserSessionExpired
import br.virtus.jfl.amiot.longse.models.LongseCameraCredentials
import br.virtus.jfl.amiot.ui.dialogs.InvalidTokenDialog
import br.virtus.jfl.amiot.ui.signin.SignInActivity
import br.virtus.amiot.utils.AMUtils
import br.virtus.amiot.utils.AlertUtil
import org.koin.android.ext.android.inject
import java.util.Locale

abstract class AddCFTVFragment : BaseFragment() {

    abstract fun showLoading()
    abstract fun hideLoading()
    abstract fun onSerialNumberRequested(serialNumber: String)
    abstract fun onCredentialsReceived(credentials: LongseCameraCredentials)

    /**
     * Koin resolves this lazily on first access, and every state handled in onViewCreated comes
     * from its state LiveData.
     */
    val viewModel: CFTVManagerViewModel by inject()

    /** The serial last submitted, which the unbind offer of a refused add hands on. */
    private var submittedSerial = ""

    /**
     * Loading is shown first and is hidden when an observed state or an error dialog arrives.
     * Uppercasing with Locale.ROOT keeps the result independent of the device language, so "ab1c"
     * is sent and stored as "AB1C". Storing it lets a later 409 hand the same serial to the unbind
     * screen.
     */
    fun submitDevice(serialNumber: String, verificationCode: String) {
        showLoading()
        submittedSerial = serialNumber.uppercase(Locale.ROOT)
        viewModel.addCFTVDevice(serialNumber.uppercase(Locale.ROOT), verificationCode)
    }

    fun showAddedSuccess() {
        hideLoading()
        Toast.makeText(requireContext(), R.string.dvr_added_successfully, Toast.LENGTH_LONG).show()
    }

    /**
     * Hook run when the user accepts an error dialog for anything other than an expired session;
     * it does nothing by default.
     */
    open fun onErrorAcknowledged() {

    }

    /**
     * Hides loading before showing the alert and returns the dialog that AlertUtil.e gives back.
     * Accepting runs onDialogDismissed; cancelling runs onAlertCancelAction, which does nothing
     * unless the caller supplies it.
     */
    @SuppressLint("LongLogTag")
    fun showErrorDialog(
        config: AlertUtil.AlertConfig,
        onDialogDismissed: () -> Unit,
        onAlertCancelAction: () -> Unit = {}
    ): AlertDialog? {
        hideLoading()
        return AlertUtil.e(requireContext(), config,
            onAcceptListener = {
                onDialogDismissed()
            },
            onCancelListener = {
                onAlertCancelAction()
            }
        )
    }

    /**
     * Code 20002 has its own string. Any other code looks up a resource named "ERROR_<code>", so
     * 404 uses ERROR_404; with no such resource the generic message shows the code. A DVR another
     * account holds (409) is offered to be freed on the unbind screen.
     */
    fun showErrorDialog(e: BaseServiceException) {
        // The throw below and any failure of the resource lookup both land in the catch, which
        // falls back to the generic message showing the numeric code, for example code 5123 when
        // no ERROR_5123 resource exists.
        val errorConfig = try {
            //TODO ajustar o id de string abaixo para algo mais preciso
            if (e.code == 20002 ) {
                AlertUtil.AlertConfig(R.string.ERROR_ADD_20002)
            } else {
                val id = resources.getIdentifier(
                    "ERROR_${e.code}",
                    "string",
                    requireContext().packageName
                )
                // getIdentifier returns 0 when no resource with that name exists.
                if (id != 0) {
                    AlertUtil.AlertConfig(id, cancelText = if (e.code == 409) R.string.unbind_dvr else -1)
                } else {
                    throw e
                }
            }
        } catch (ignored: Exception) {
            AlertUtil.AlertConfig(R.string.dvr_error_generic_with_code, e.code.toString())
        }

        // An expired session gets a non-cancelable dialog, and accepting it clears user data and
        // restarts at sign-in.
        if (e is UserSessionExpired) {
            showErrorDialog(AlertUtil.AlertConfig(R.string.dialog_invalid_token, cancelable = false),
                { showInvalidTokenDialog() },
                {
                    /*TODO: REALIZAR LOGOUT */
                })
        } else {
            showErrorDialog(
                errorConfig,
                { onErrorAcknowledged() },
                {
                    // Only a 409 navigates on cancel; for any other code, cancel just closes the
                    // dialog.
                    if (e.code == 409) findNavController().navigate(R.id.unbindCftvFragment, bundleOf("dvr_serial" to submittedSerial))
                })
        }
    }

    private fun logError(e: Throwable, message: String, tag: String) {
        Log.e(tag, message + e.message)
    }

    /**
     * The clear-task and new-task flags drop the current back stack, so pressing back on sign-in
     * cannot return to this screen.
     */
    private fun showInvalidTokenDialog() {
        Log.d("AddCFTVFragment", "showInvalidTokenDialog: status is not authorized")
        AMUtils.clearUserDataAndSignOut2()
        this.startActivity(
            Intent(this.activity, SignInActivity::class.java).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            )
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideLoading()

        // The observer is bound to viewLifecycleOwner, so it stops when the view is destroyed and
        // is registered again when the view is recreated.
        viewModel.state.observe(viewLifecycleOwner, Observer {
            when (it) {
                is CftvFragmentInstance -> {hideLoading()}
                is SuccessSerialNumber -> onSerialNumberRequested(it.message)
                is SuccessLongseCredentials -> onCredentialsReceived(it.credentials)

                is EditErrorState -> {
                    val exception = it.exception
                    logError(exception,"error on add device ", "AddCFTVFragment")
                    // Exceptions that are not service exceptions are wrapped in
                    // UnknownBaseServiceException so they follow the same code-based dialog path.
                    if (exception is BaseServiceException) showErrorDialog(exception) else
                        showErrorDialog(UnknownBaseServiceException())
                }
                is ErrorState -> {
                    // The sign-out result is observed with an empty observer and is never used.
                    viewModel.signOut().observe(viewLifecycleOwner) { }
                    try {
                        val supportFragmentManager = requireActivity().supportFragmentManager
                        val message = getString(R.string.dialog_invalid_token)
                        // A dialog already added under this tag is reused instead of adding a
                        // second one, and the message is set on InvalidTokenDialog itself before
                        // it is shown.
                        val dialog = supportFragmentManager.findFragmentByTag("invalid_token_dialog") as InvalidTokenDialog?
                            ?: InvalidTokenDialog()
                        dialog.retainInstance = true
                        InvalidTokenDialog.message = message
                        dialog.isCancelable = false
                        dialog.setStyle(0, R.style.CustomAlertDialog)
                        dialog.show(requireActivity().supportFragmentManager)
                    } catch (e: Exception) {
                        Log.e("DvrListFragment", "onShowError: ", e)
                    }
                }

                is LoadingState -> {
                    // LoadingState is treated as a lost connection here: the spinner is hidden and
                    // a no-internet toast is shown.
                    hideLoading()
                    Toast.makeText(
                        context,
                        getString(R.string.error_no_internet_connection),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                else -> {
                    Log.d("AddCFTVFragment", "subscribeToModel: unhandled status $it")
                }
            }
        })
    }
}
