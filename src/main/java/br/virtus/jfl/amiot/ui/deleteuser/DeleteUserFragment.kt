/*
 * Screen that deletes the signed-in user's account after confirmation, driven by
 * DeleteUserViewModel's uiState. Tapping the first view asks for confirmation, or reports that
 * there is no connection. Confirming only calls fetchCompany. The uiState observer then shows
 * loaders, toasts and alerts for each state. Once CompanyLoaded arrives, it decides whether
 * deleteUserAccount may run. On AccountDeleted it opens SignInActivity, clears the stored route
 * and calls NetworkUtils.clearSoltaVoConnected, then finishes the host activity. The view binding
 * is held only while the fragment's view exists.
 */
package br.virtus.jfl.amiot.ui.deleteuser

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.binding.MultiLayoutBinding
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.billing.model.subscription.isExpiredOrCancelled
import br.virtus.jfl.amiot.ui.dialogs.InvalidTokenDialog
import br.virtus.jfl.amiot.ui.signin.SignInActivity
import br.virtus.amiot.utils.AlertUtil
import br.virtus.amiot.utils.NetworkUtils
import br.virtus.amiot.utils.hideLoading
import br.virtus.amiot.utils.showDefaultLoading
import navigation.NavigationHelper
import org.koin.android.ext.android.get

class DeleteUserFragment : Fragment() {
    /**
     * Resolved from Koin with get on first access; lazy makes every later access reuse that same
     * instance.
     */
    private val viewModel by lazy {
        get<DeleteUserViewModel>()
    }

    /**
     * Set in onCreateView and cleared in onDestroyView and onDestroy. onViewCreated relies on it
     * being non-null there, through the !! operator.
     */
    private var binding: MultiLayoutBinding? = null
    companion object {
        const val TAG = "DeleteUserFragment"

        /**
         * Lives in the companion but can still reach the fragment's private viewModel. Confirming
         * does not delete anything yet: it starts the company lookup, and the deletion decision
         * happens when CompanyLoaded is observed.
         */
        fun showDeleteUserDialog(deleteUserFragment: DeleteUserFragment) {
            if (NetworkUtils.isNetworkConnected()) {
                val alertDialog = AlertUtil.AlertConfig(
                    message = R.string.deleteUserDialogText,
                    positiveButtonText = R.string.delete,
                    negativeButtonText = R.string.dialog_cancel,
                )

                AlertUtil.showAlert(
                    deleteUserFragment.requireContext(),
                    alertDialog,
                    positive = {
                        deleteUserFragment.viewModel.fetchCompany()
                    },
                    negative = {}
                )
            } else {
                // Without a connection, only an informational alert is shown and nothing is
                // requested.
                val alertDialog = AlertUtil.AlertConfig(
                    message = R.string.error_no_internet_connection,
                )

                AlertUtil.showAlert(deleteUserFragment.requireContext(), alertDialog)
            }
        }
    }

    /**
     * Shows a non-cancelable InvalidTokenDialog on the activity's fragment manager. A null message
     * falls back to the session-expired text.
     */
    private fun showInvalidTokenDialog(rawMessage: String?) {
        val parentFragmentManager = requireActivity().supportFragmentManager
        val context = requireContext()

        val message = rawMessage ?: context.getString(R.string.error_session_expired)

        InvalidTokenDialog.Factory.create(parentFragmentManager, message).apply {
            isCancelable = false
            setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)
            show(parentFragmentManager)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Keeps the binding for later use and returns its rootLayout as the fragment's view.
        return inflater.inflate(R.layout.fragment_delete_user, container, false).run {
            MultiLayoutBinding.bind(this).also{ binding = it }.rootLayout
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.firstView.setOnClickListener { showDeleteUserDialog(this) }

        // Observed with viewLifecycleOwner so that updates stop once the view, and with it the
        // binding, is gone.
        viewModel.uiState.observe(viewLifecycleOwner) {
            when {
                // GenericError is matched by equality, while every other branch matches by type.
                it == GenericError -> hideLoading()
                it is ErrorState -> {
                    hideLoading()
                    Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
                }
                it is Processing -> {
                    showDefaultLoading()
                }
                // CLEAR_TOP and SINGLE_TOP reuse an existing sign-in activity and drop activities
                // above it. Finishing this activity afterwards keeps back navigation from
                // returning here.
                it is AccountDeleted -> {
                    Log.d(TAG, "onSignOut() called")
                    val i = Intent(activity, SignInActivity::class.java)
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    hideLoading()
                    startActivity(i)
                    // The route is reset by storing an empty string under ROUTE_KEY. apply writes
                    // the change asynchronously.
                    val sharedPreferences = AMApplication.instance.getSharedPreferences("APP_ROUTE_STATE", Context.MODE_PRIVATE)
                    val editor = sharedPreferences.edit()
                    editor.putString("ROUTE_KEY", "")
                    editor.apply()
                    NetworkUtils.clearSoltaVoConnected(requireContext())
                    requireActivity().finish()
                }
                // An unknown failure is treated as an invalid session, shown with the default
                // session-expired text.
                it is UnknownFailure -> {
                    showInvalidTokenDialog(null)
                }
                // Joins the user-not-found text and the invalid-token text with a single space.
                it is SignedOut -> {
                    val message = getString(R.string.cognito_user_not_found_exception)
                        .plus(" ")
                        .plus(getString(R.string.dialog_invalid_token))
                    showInvalidTokenDialog(message)
                }
                it is Cancelled -> {
                    hideLoading()
                    val alertDialog = AlertUtil.AlertConfig(
                        message = R.string.deleteUserError
                    )
                    AlertUtil.showAlert(requireContext(), alertDialog)
                }
                it is NotAvailable -> {
                    hideLoading()
                    Toast.makeText(
                        context,
                        getString(R.string.error_no_internet_connection),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                // The alert cannot be dismissed. Its positive button navigates to settings, so the
                // user leaves this screen after the company lookup fails.
                it is FetchFailed -> {
                    val alertDialog = AlertUtil.AlertConfig(
                        message = R.string.msg_failure_to_recovery_company,
                        cancelable = false
                    )

                    AlertUtil.showAlert(requireContext(), alertDialog, positive = {
                        NavigationHelper.findNavController(this)
                            .navigate(R.id.action_navigation_deleteUserFragment_to_settings, null, null)
                    })

                }
                // A company that is expired or cancelled, or no company at all, lets the deletion
                // proceed. Any other company blocks it. For example, a company whose
                // isExpiredOrCancelled returns false reaches the second branch, which hides the
                // loader and only shows deleteUserWithCompanyError.
                it is CompanyLoaded -> {
                    val company = viewModel.company
                    when {
                        // The == true comparison keeps a null company out of this branch, so null
                        // is handled by the last branch instead.
                        company?.isExpiredOrCancelled() == true -> viewModel.deleteUserAccount()
                        company != null -> {
                            hideLoading()
                            AlertUtil.showMessage(requireContext(), R.string.deleteUserWithCompanyError)
                        }
                        company == null -> viewModel.deleteUserAccount()
                    }
                }
            }
        }
    }
}
