/*
 * Shows the current user's company associations in a sorted list, lets the user remove one after a
 * confirmation dialog, and opens a code-generation screen from a menu item. Each load calls
 * fetchAssociationList and observes the result: updateHomeDeviceUI handles success and
 * handleFailure handles errors. A removal observes removeAssociation, and handleSuccess then
 * reloads the list. showLoading and hideLoading share one WaitDialog reference, and hideLoading
 * also stops the swipe-refresh spinner. binding is set only between onCreateView and
 * onDestroyView, and every callback reads it with !!.
 */
package br.virtus.jfl.amiot.billing.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import br.virtus.jfl.amiot.BaseFragment
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.billing.ui.adapter.CompanyAssociationAdapter
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.service.Association
import br.virtus.jfl.amiot.databinding.FragmentCompanyAssociatoinListBinding
import br.virtus.jfl.amiot.domain.UserSessionExpired
import br.virtus.jfl.amiot.ui.dialogs.CustomErrorDialog
import br.virtus.jfl.amiot.ui.dialogs.WaitDialog
import br.virtus.jfl.amiot.ui.signin.SignInActivity
import br.virtus.amiot.utils.AMUtils
import br.virtus.amiot.utils.AlertUtil
import br.virtus.amiot.utils.NetworkUtils
import br.virtus.amiot.utils.observeWith
import br.virtus.amiot.utils.showResourceDialog
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import org.koin.android.ext.android.inject
import java.text.Collator
import java.util.Locale

class CompanyAssociationListFragment : BaseFragment() {

    /**
     * Koin supplies the view model lazily on first access.
     */
    private val viewModel: CompanyAssociationListViewModel by inject()
    private lateinit var adapter: CompanyAssociationAdapter
    /**
     * Nullable so onDestroyView can release the views; any access after that through binding!!
     * throws.
     */
    private var binding: FragmentCompanyAssociatoinListBinding? = null
    /**
     * Holds only the most recent WaitDialog from showLoading, so a second showLoading call
     * replaces the reference that hideLoading will later dismiss.
     */
    private var loadingDialog: WaitDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentCompanyAssociatoinListBinding.inflate(inflater, container, false)

        // Pull-to-refresh reloads without the blocking dialog, because the swipe spinner already
        // shows progress; updateHomeDeviceUI or hideLoading clears it.
        binding!!.swipeRefreshLayout.setOnRefreshListener {
            loadAssociationList(false)
        }

        // Starts empty; updateHomeDeviceUI replaces associationList once data arrives.
        adapter = CompanyAssociationAdapter(listOf())

        binding!!.homeDeviceListView.layoutManager = LinearLayoutManager(context)

        // Removal asks for confirmation first and checks connectivity only after the user
        // confirms, so no request is made while offline.
        adapter.onItemClick = { devices ->
            AlertUtil.showDialog(
                context = requireContext(),
                alertConfig = AlertUtil.AlertConfig(
                    messageRes = R.string.msg_confirmation_remove_user,
                    positiveButtonRes = R.string.dialog_ok,
                    negativeButtonRes = R.string.dialog_cancel
                ),
                onConfirm = {
                    if (NetworkUtils.isNetworkConnected()) {
                        // The dialog stays up through both the removal and the reload that follows
                        // it, and is dismissed in updateHomeDeviceUI or handleFailure.
                        showLoading(getString(R.string.msg_removing_client))
                        devices?.let {
                            viewModel.removeAssociation(it)
                                .observeWith(
                                    viewLifecycleOwner,
                                    object : Observer<FResult<Boolean>> {
                                        override fun onChanged(value: FResult<Boolean>) {
                                            // The Boolean result is only logged by handleSuccess,
                                            // which reloads the list whatever its value.
                                            value.fold(onSuccess = ::handleSuccess, onFailure = ::handleFailure)
                                        }
                                    }
                                )
                        }
                    } else {
                        // Offline branch: clears any pull-to-refresh spinner and shows the
                        // no-connection error without calling the view model.
                        binding!!.swipeRefreshLayout.isRefreshing = false
                        showErrorDialog(getString(R.string.error_no_internet_connection))
                    }
                },
            )
        }
        binding!!.homeDeviceListView.adapter = adapter
        adapter.notifyDataSetChanged()

        // Runs on every view creation, including a return from the back stack, so the list is
        // refetched each time.
        loadAssociationList(withLoading = true)

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment does not keep a destroyed view alive.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (requireActivity() as MenuHost).addMenuProvider(object : MenuProvider {

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                if (menuItem.itemId == R.id.menu_association) {
                    showLoading(getString(R.string.hint_please_wait))
                    // Each tap starts a new observation on the view lifecycle; navigation happens
                    // only after the view model reports success.
                    viewModel.navigateToCompanyCodeGenerationFragment().observe(viewLifecycleOwner) {
                        it.fold(onSuccess = {
                            hideLoading()
                            findNavController().navigate(
                                R.id.action_companyAssociationListFragment_to_billingServiceGenerateCodeFragment
                            )
                        }, onFailure = { error ->
                            Log.e(TAG, error.stackTraceToString())
                            hideLoading()
                            if (error is NoSuchElementException) {
                                requireContext().showResourceDialog(
                                    R.string.service_provider_company_not_found,
                                    ::navigateToSettingsPage
                                )
                            } else {
                                requireContext().showResourceDialog(R.string.service_provider_retrieving_company_unknown_error) {
                                    Log.e(TAG, "Dismiss dialog")
                                }
                            }
                        })
                    }
                }
                // Returning false reports the item as not consumed, so other menu handlers may
                // also receive it.
                return false
            }

            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                // The provider is bound to viewLifecycleOwner, so this menu is added with the view
                // and removed when the view is destroyed.
                menuInflater.inflate(R.menu.menu_company_association, menu)
            }
        }, viewLifecycleOwner)
    }

    private fun navigateToSettingsPage() {
        findNavController().navigate(R.id.action_companyAssociationListFragment_to_navigation_settings)
    }

    /**
     * withLoading is true for the first load and after a removal, and false for pull-to-refresh.
     */
    private fun loadAssociationList(withLoading: Boolean) {
        if (withLoading) {
            showLoading(getString(R.string.hint_please_wait))
        }
        viewModel.fetchAssociationList()
            .observeWith(viewLifecycleOwner, object : Observer<FResult<List<Association>>> {
                override fun onChanged(value: FResult<List<Association>>) {
                    value.fold(onSuccess = ::updateHomeDeviceUI, onFailure = ::handleFailure)
                }
            })
    }

    /**
     * The spinner stops at once, but dismissal is posted to the UI thread.
     * dismissAllowingStateLoss avoids an exception if the activity state has already been saved.
     */
    private fun hideLoading() {
        binding!!.swipeRefreshLayout.isRefreshing = false
        ThreadUtils.runOnUiThread {
            loadingDialog?.let { dialog ->
                if (dialog.isAdded) {
                    dialog.dismissAllowingStateLoss()
                }
            }
        }
    }

    private fun showErrorDialog(message: String) {
        Log.e("-JFL-", "[CompanyAssociationListFragment] Show MigrationError: $message")
        try {
            // Reuses a dialog already registered under the tag, or else creates one, and
            // overwrites its message and listener either way.
            val errorDialog = requireActivity().supportFragmentManager
                .findFragmentByTag("custom_error_dialog") as CustomErrorDialog? ?: CustomErrorDialog()
            errorDialog.retainInstance = true
            errorDialog.message = message
            errorDialog.listener = null
            // If the dialog is already added, it is not shown again and only its fields are
            // updated.
            if (!errorDialog.isAdded) {
                errorDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)
                errorDialog.isCancelable = false
                errorDialog.show(requireActivity().supportFragmentManager)
            }
        } catch (e: Exception) {
            // Failures such as requireActivity throwing on a detached fragment are logged and
            // swallowed, so no dialog appears.
            Log.e(TAG, "onShowError: ", e)
        }
    }

    private fun showLoading(message: String? = null) {
        try {
            val activity = requireActivity()
            // A null message shows nothing and leaves loadingDialog unchanged.
            message?.let {
                loadingDialog = WaitDialog.newInstance(activity.supportFragmentManager, message)
                loadingDialog
                    ?.takeIf { !it.isAdded }
                    ?.let {
                        it.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)
                        it.isCancelable = false
                        it.showDialog(activity.supportFragmentManager, false)
                    }
            }
        } catch (e: Exception) {
            Log.e(TAG, "showLoading: ${e.message}")
        }
    }

    internal fun handleSuccess(deleted: Boolean) {
        Log.d(TAG, "handleSuccess() called with: deleted = $deleted")
        if (NetworkUtils.isNetworkConnected()) {
            // Reloads with the blocking dialog, which stays up from the removal until the new list
            // is shown.
            loadAssociationList(withLoading = true)
        } else {
            hideLoading()
            showErrorDialog(getString(R.string.error_no_internet_connection))
        }
    }

    internal fun updateHomeDeviceUI(list: List<Association>) {
        binding!!.swipeRefreshLayout.isRefreshing = false
        hideLoading()
        // Display items
        adapter.apply {
            // Sorts with the default-locale Collator on lowercased names. For example, "bruno",
            // "Ana" and "Álvaro" become "Álvaro", "Ana", "bruno", whereas plain string order would
            // put "álvaro" after "bruno".
            associationList = list.sortedWith(
                compareBy(Collator.getInstance()) { it.userName.lowercase(Locale.ROOT) }
            )
            notifyDataSetChanged()
        }
        // The empty-state message is shown only when the sorted list has no items.
        if (adapter.associationList.isEmpty()) {
            binding!!.noDeviceMessage.visibility = View.VISIBLE
        } else {
            binding!!.noDeviceMessage.visibility = View.GONE
        }
    }

    internal fun handleFailure(e: Exception) {
        hideLoading()
        Log.e(TAG, "handleFailure: ", e)
        // Checks run in order: lost connectivity wins over the exception type, then an expired
        // session, and anything else gets the generic message.
        if (!NetworkUtils.isNetworkConnected()) {
            showErrorDialog(getString(R.string.error_no_internet_connection))
        } else if (e is UserSessionExpired) {
            AlertUtil.showDialog(
                context = requireContext(),
                alertConfig = AlertUtil.AlertConfig(
                    messageRes = R.string.dialog_invalid_token,
                    showNegativeButton = false
                ),
                onConfirm = {
                    Log.d("AddCFTVFragment", "showInvalidTokenDialog: status is not authorized")
                    AMUtils.clearUserDataAndSignOut()
                    startActivity(
                        Intent(activity, SignInActivity::class.java).apply {
                            // Together these flags clear the task, so Back cannot return here
                            // after sign-out.
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        }
                    )
                }
            )
        } else {
            showErrorDialog(getString(R.string.cognito_generic_error))
        }
    }

    companion object {
        private const val TAG = "CompanyAssociationListFragment"

        /**
         * Builds an instance with no arguments; the fragment needs no bundle.
         */
        fun newInstance() = CompanyAssociationListFragment()
    }

}
