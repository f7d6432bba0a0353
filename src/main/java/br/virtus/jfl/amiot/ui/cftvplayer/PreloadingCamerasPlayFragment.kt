/*
 * Shows a waiting dialog while the CFTV devices are fetched, then either moves on to the camera
 * player or reports the failure. onStart shows the dialog and starts the fetch through the view
 * model, and the observed result is folded into handleSuccess or handleFailure. The waitingDialog
 * field is shared by onStart, handleSuccess and onDestroyView, so the dialog is dismissed on
 * success and again, looked up by tag if needed, when the view goes away. Unauthorized failures
 * sign the user out and show an invalid-token dialog, while other failures show a message dialog.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.data.extensions.grabStackTrace
import br.virtus.jfl.amiot.data.extensions.isNotAuthorized
import br.virtus.jfl.amiot.domain.BaseServiceException
import br.virtus.jfl.amiot.domain.Device
import br.virtus.jfl.amiot.domain.Result
import br.virtus.jfl.amiot.ui.dialogs.CustomDialogFragment
import br.virtus.jfl.amiot.ui.dialogs.InvalidTokenDialog
import br.virtus.jfl.amiot.ui.dialogs.WaitDialog
import org.koin.android.ext.android.inject

/**
 * [PreloadingCamerasPlayFragment] display a preloading screen while it fetches the environment
 * data necessary to play the camera's streaming.
 */
class PreloadingCamerasPlayFragment : Fragment() {

    /**
     * Resolved lazily through Koin on first use.
     */
    private val viewModel: PreloadingCamerasPlayViewModel by inject()

    /**
     * Null until onStart creates the dialog; kept across lifecycle callbacks so the same instance
     * can be reused, updated and dismissed.
     */
    private var waitingDialog: WaitDialog? = null

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(
            R.layout.fragment_preloading_cameras_play,
            container,
            false
        )
        // The cast throws if the layout's root view is not a ConstraintLayout.
        return view as ConstraintLayout
    }


    override fun onDestroyView() {
        Log.d("PreloadingCFTVFragment", "hideLoading() called")
        try {
            // If this instance holds no dialog, for example after recreation, fall back to the one
            // registered in the activity's fragment manager under this tag.
            waitingDialog ?: run {
                waitingDialog = requireActivity().supportFragmentManager.findFragmentByTag(
                    "waiting_fragment"
                ) as WaitDialog?
            }

            if (null != waitingDialog) {
                // dismissAllowingStateLoss avoids the exception a plain dismiss would throw once
                // the activity state has been saved.
                waitingDialog!!.dismissAllowingStateLoss()
            } else {
                Log.d("PreloadingCFTVFragment", "hideLoading() is null")
            }
        } catch (e: Exception) {
            Log.e("PreloadingCFTVFragment", "hideLoading: ", e)
        }
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()

        val message = getString(R.string.hint_please_wait)
        Log.d("PreloadingCFTVFragment", "showLoading() called with: message = [$message]")

        val fragmentManager = requireActivity().supportFragmentManager
        try {
            // A new dialog is created only when there is none or the old one is no longer added,
            // so returning to this screen reuses a showing dialog.
            if (waitingDialog == null || !waitingDialog!!.isAdded) {
                // Create and show the dialog.
                waitingDialog = WaitDialog.newInstance(fragmentManager, message)
                waitingDialog!!.setStyle(
                    DialogFragment.STYLE_NORMAL,
                    R.style.CustomAlertDialog
                )
                waitingDialog!!.showWithDefaults(fragmentManager)
            }

            if (null != waitingDialog) {
                // The message is set even on a reused dialog, so it always shows the current text.
                waitingDialog!!.setMessage(message)
            } else {
                Log.d("PreloadingCFTVFragment", "showLoading: waitingDialog is null")
            }
        } catch (e: Exception) {
            Log.e("PreloadingCFTVFragment", "showLoading: ", e)
        }

        // Runs on every onStart, so each return to the started state fetches the devices again
        // with a new LiveData and observer.
        loadCFTVEnvironment()
    }

    private fun loadCFTVEnvironment() {
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed; the
        // liveData builder only runs its fetch while it has an active observer.
        viewModel.loadCFTVEnvironment().observe(
            viewLifecycleOwner,
            object : Observer<Result<List<Device>>> {
                override fun onChanged(result: Result<List<Device>>) {
                    result.fold(::handleSuccess, ::handleFailure)
                }
            }
        )
    }

    internal fun handleSuccess(data: List<Device>) {
        Log.d(
            "PreloadingCFTVFragment",
            "devices list size:${data.size}"
        )
        waitingDialog?.dismiss()
        // The wait dialog is dismissed before navigating so it does not stay over the player
        // screen.
        findNavController().navigate(R.id.action_preloadingCamerasPlayFragment_to_camerasPlayFragment)
    }

    internal fun handleFailure(e: Exception) {
        // Unauthorized failures sign the user out; the empty observer is needed because the
        // liveData block only runs while observed, and its result is ignored.
        if (e.isNotAuthorized()) {
            // the token has expired or is corrupted
            viewModel.signOut().observe(viewLifecycleOwner) { }
            try {
                // An invalid-token dialog already in the fragment manager is reused instead of
                // adding a second one.
                var dialog: InvalidTokenDialog? =
                    requireActivity().supportFragmentManager.findFragmentByTag("invalid_token_dialog") as InvalidTokenDialog?
                if (dialog == null) dialog = InvalidTokenDialog()
                dialog.setRetainInstance(true)
                // The message is set on InvalidTokenDialog's companion, so it is shared by every
                // instance rather than passed to this one.
                InvalidTokenDialog.message = getString(
                    R.string.dialog_invalid_token
                )
                // Not cancelable, so back press or an outside touch cannot dismiss it.
                dialog.isCancelable = false
                dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)
                dialog.show(requireActivity().supportFragmentManager)
            } catch (ex: java.lang.Exception) {
                Log.e("PreloadingCFTVFragment", "onShowError: ", ex)
            }
        } else {
            // Service errors map to a string resource named after their code: code 12 looks up
            // ERROR_12, and since getIdentifier returns 0 when no such resource exists, the
            // generic message with "12" is used instead. Any other exception, or a failure while
            // resolving, gives the generic error.
            val message = if (e is BaseServiceException) {
                try {
                    val value = resources.getIdentifier(
                        "ERROR_${e.code}",
                        "string",
                        requireContext().packageName
                    )
                    if (value == 0) getString(R.string.dvr_error_generic_with_code, e.code.toString())
                    else getString(value)
                } catch (e: Exception) {
                    getString(R.string.generic_error)
                }
            }
            else {
                getString(R.string.generic_error)
            }
            val mFragmentManager = requireActivity().supportFragmentManager
            val mTransaction = mFragmentManager.beginTransaction()

            // Any previous error dialog is removed in the same transaction so only one is shown;
            // adding to the back stack lets back pop this transaction.
            val prevDialog = mFragmentManager.findFragmentByTag("CustomDialogFragment")
            if (prevDialog != null) {
                mTransaction.remove(prevDialog)
            }
            mTransaction.addToBackStack(null)

            val dialog = CustomDialogFragment(
                CustomDialogFragment.CustomDialogFragmentParams(
                    title = message,
                    confirmText = getString(R.string.dialog_ok),
                    listener = PreloadingDialogCallbacks(this)
                )
            ).apply {
                setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)
            }
            // show commits the prepared transaction, adding the dialog under the same tag the
            // removal step searches for.
            dialog.show(mTransaction, "CustomDialogFragment")
            Log.e("DvrListFragment", e.grabStackTrace())
        }
    }
}
