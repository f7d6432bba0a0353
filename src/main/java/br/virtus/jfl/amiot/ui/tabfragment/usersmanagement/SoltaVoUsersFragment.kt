/*
 * Lists the users of the SoltaVo held by the session. Row actions open a delete confirmation
 * dialog or go to the edit screen. The SoltaVo is read from the session in onViewCreated. The list
 * is rebuilt from its users on resume, on the session's programming-updated callback and on
 * Refreshed events from the activity-scoped tab view model. The session listener lives only
 * between onStart and onStop.
 */
package br.virtus.jfl.amiot.ui.tabfragment.usersmanagement

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.RecyclerScreenBinding
import navigation.NavigationHelper
import player.ViewFinder
import br.virtus.jfl.amiot.BaseFragment
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.SoltaVoUser
import br.virtus.jfl.amiot.ui.dialogs.DeleteUserDialog
import br.virtus.jfl.amiot.ui.tabfragment.Cancelled
import br.virtus.jfl.amiot.ui.tabfragment.Dismiss
import br.virtus.jfl.amiot.ui.tabfragment.Idle
import br.virtus.jfl.amiot.ui.tabfragment.Refreshed
import br.virtus.jfl.amiot.ui.tabfragment.TabCollectionViewModel
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import org.koin.android.ext.android.inject
import programming.SoltaVoSession

internal class SoltaVoUsersFragment : BaseFragment(), SoltaVoUsersListener {

    private var binding: RecyclerScreenBinding? = null

    var soltaVo: SoltaVo? = null
    private var deleteDialog: DeleteUserDialog? = null

    private val usersViewModel: SoltaVoUsersViewModel by inject()

    private val tabCollectionViewModel: TabCollectionViewModel by activityViewModels()

    /**
     * A new adapter is built on every call. If soltaVo is null, the list keeps whatever
     * adapter it already had.
     */
    fun populateUsers(users: List<SoltaVoUser>) {
        // secondView is shown before the rebuild and hidden again at its end, both in this same
        // call.
        binding!!.secondView.visibility = View.VISIBLE

        (binding!!.thirdView as RecyclerView).layoutManager = LinearLayoutManager(requireContext())
        // With a null soltaVo the users argument is ignored.
        soltaVo?.let { soltaVo ->
            val adapter = SoltaVoUsersAdapter(
                soltaVo,
                users,
                requireContext(),
                this
            )
            (binding!!.thirdView as RecyclerView).adapter = adapter
        }
        binding!!.secondView.visibility = View.INVISIBLE
    }

    /**
     * The dialog is looked up by tag so a second click reuses the existing dialog rather than
     * adding another.
     */
    override fun onDeleteClicked(user: SoltaVoUser) {
        val fragmentManager = requireActivity().supportFragmentManager
        val listener = object : DeleteUserDialog.DeleteUserListener {
            override fun onConfirm() {
                // The delete is sent before the dismiss, so it still happens when the dismiss
                // throws.
                usersViewModel.deleteUser(user)

                try {
                    // deleteDialog holds the last dialog set up here, and failures to dismiss are
                    // only logged.
                    deleteDialog!!.dismiss()
                } catch (e: Exception) {
                    Log.e(
                        TAG,
                        "An error was found in the onOkClickListener of the " +
                                "showDeleteConfirmationDialog method",
                        e
                    )
                }
            }

            override fun onCancel() {
                try {
                    deleteDialog!!.dismiss()
                } catch (e: Exception) {
                    Log.e(
                        TAG,
                        "An error was found in the onCancelClickListener of the " +
                                "showDeleteConfirmationDialog method",
                        e
                    )
                }
            }
        }

        var dialog = fragmentManager.findFragmentByTag(DELETE_CONFIRMATION_DIALOG_TAG) as DeleteUserDialog?
        if (dialog == null) {
            dialog = DeleteUserDialog()
        }
        // The dialog is kept across configuration changes.
        dialog.retainInstance = true
        // listener and selectedUser live on the dialog class, not the instance, so the latest
        // click decides what is confirmed.
        DeleteUserDialog.listener = listener
        DeleteUserDialog.selectedUser = user
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)
        // The dialog can only close through its confirm or cancel callbacks.
        dialog.isCancelable = false
        deleteDialog = dialog

        val showManager = requireActivity().supportFragmentManager
        // The dialog is added only when it is not already attached, avoiding a duplicate.
        if (!dialog.isAdded) {
            try {
                showManager.beginTransaction()
                    .add(dialog, DELETE_CONFIRMATION_DIALOG_TAG)
                    .commit()
            } catch (e: Exception) {
                // A failed commit is logged and the dialog is not shown.
                Log.e(DELETE_CONFIRMATION_DIALOG_TAG, "show: ", e)
            }
        }
    }

    override fun onEditClicked(user: SoltaVoUser) {
        val bundle = Bundle().apply {
            // The edit screen receives only the user's id under "associated_user".
            putInt("associated_user", user.id)
        }

        NavigationHelper.getNavController(this)
            .navigate(R.id.action_soltaVoUsersFragment_to_editSoltaVoUserFragment, bundle, null)
    }

    override fun onSoltaVoDisconnected(shouldReconnect: Boolean) {
        Log.d(TAG, "onSoltaVoDisconnected() called")
    }

    override fun onProgrammingUpdated() {
        super.onProgrammingUpdated()
        Log.d(TAG, "onProgrammingUpdated() called")

        // The rebuild is run through ThreadUtils.runOnUiThread because populateUsers touches
        // views. The users are copied into a fresh ArrayList.
        ThreadUtils.runOnUiThread { populateUsers(ArrayList(soltaVo?.users ?: emptyList())) }
    }

    override fun onStart() {
        super.onStart()
        // The session calls back only while the fragment is started.
        SoltaVoSession.getInstance().addListener(this)
    }

    override fun onResume() {
        super.onResume()

        // Each resume rebuilds the adapter from the current users.
        populateUsers(ArrayList(soltaVo?.users ?: emptyList()))
    }

    override fun onStop() {
        super.onStop()
        SoltaVoSession.getInstance().removeListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_users_list, container, false)
        val rootLayout = view as ConstraintLayout

        // Each required view is looked up in turn so a missing one can be reported by its id
        var missingId = R.id.loading
        // missingId names the view being sought, so a null loading view reports R.id.loading and a
        // null list reports R.id.rvTextList.
        val loading = ViewFinder.findChildViewById(R.id.loading, view) as ProgressBar?
        if (loading != null) {
            missingId = R.id.rvTextList
            val recyclerView = ViewFinder.findChildViewById(R.id.rvTextList, view) as RecyclerView?
            if (recyclerView != null) {
                val newBinding = RecyclerScreenBinding(rootLayout, rootLayout, loading, recyclerView, 3)
                binding = newBinding
                return newBinding.root
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        // An incomplete layout fails at once instead of leaving binding null.
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no SoltaVo in the session, the fragment navigates up and the events observer is
        // never registered.
        soltaVo = SoltaVoSession.getInstance().getSoltaVo()

        if (soltaVo == null) {
            NavigationHelper.getNavController(this).navigateUp()
            return
        }

        val isLoggedInDvr = arguments?.getBoolean("is_logged_in_dvr")

        // The list starts empty until onResume or a refresh fills it.
        populateUsers(ArrayList())

        // The observer is tied to the view lifecycle. Only Refreshed rebuilds the list; the other
        // events are only logged.
        tabCollectionViewModel.events.observe(viewLifecycleOwner) {
            when (it) {
                Idle      -> Log.d(TAG, "handleConnectedEvent")
                Cancelled -> Log.d(TAG, "handleDisconnectedEvent")
                Refreshed -> {
                    Log.d(TAG, "handleProgrammingUpdateEvent")
                    ThreadUtils.runOnUiThread {
                        populateUsers(ArrayList(soltaVo?.users ?: emptyList()))
                    }
                }
                Dismiss   -> Log.d(TAG, "handleStatusUpdatedEvent")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, any populateUsers call fails on binding!!.
        binding = null
    }

    companion object {
        const val INITIAL_INDEX = 0
        private const val TAG = "SoltaVoUsersFragme"
        private const val DELETE_CONFIRMATION_DIALOG_TAG = "delete_confirmation_dialog"
    }
}
