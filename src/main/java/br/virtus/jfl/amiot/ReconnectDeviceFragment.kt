/*
 * Shows a reconnect screen for the current station, built on the shared ConnectionPresenter. On
 * resume it makes itself the presenter's view and reinitializes SoltaVoSession, keeping the
 * previous view so onDestroyView can hand the presenter back to it. Tapping the reconnect layout
 * forces a new connection attempt. The presenter then calls back here to show a wait dialog, a
 * password dialog or an error. The error paths end in an alert that clears the session and goes
 * home. Results from the password dialog arrive through the shared view model's uiState and are
 * answered with connectWithPassword.
 */
package br.virtus.jfl.amiot

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.DialogFragment
import br.virtus.amiot.utils.SoltaVoHelper
import br.virtus.amiot.utils.AlertUtil
import br.virtus.amiot.utils.SessionUtils
import br.virtus.jfl.amiot.ui.dialogs.PasswordDialogViewModel
import br.virtus.jfl.amiot.ui.dialogs.ConnectionError
import br.virtus.jfl.amiot.ui.dialogs.IdleState
import br.virtus.jfl.amiot.ui.dialogs.LoadingState
import br.virtus.jfl.amiot.ui.dialogs.PasswordDialog
import br.virtus.jfl.amiot.ui.dialogs.PasswordDialogListener
import br.virtus.jfl.amiot.ui.dialogs.SuccessState
import app.soltavo.ConnectionPresenter
import app.soltavo.ConnectionView
import app.binding.MultiLayoutBinding
import programming.SoltaVoSession
import navigation.NavigationHelper
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class ReconnectDeviceFragment : BaseFragment(), ConnectionView {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the view
     * exists; onViewCreated relies on that with !!.
     */
    private var binding: MultiLayoutBinding? = null

    private val viewModel: PasswordDialogViewModel by sharedViewModel()

    companion object{
        // Shared path for the timeout, invalid session, try-again and warning callbacks: a fixed
        // message shown through showErrorMsg, so each one ends at home.
        fun showReconnectError(fragment: ReconnectDeviceFragment) {
            val errorMsg = fragment.getString(br.virtus.jfl.amiot.R.string.reconnect_error_msg)
            fragment.showErrorMsg(errorMsg)
        }
    }

    /**
     * Filled in lazily by onResume; the other methods use it with !!, so they assume onResume has
     * already run.
     */
    var stationConnection: ConnectionPresenter? = null
    /**
     * The view the presenter had before this fragment took over, restored in onDestroyView.
     */
    private var userListener: ConnectionView? = null
    /**
     * At most one wait dialog is tracked; it is created by the connecting and waiting callbacks
     * and dismissed by hideLoading and onStatusUpdated.
     */
    private var waitDialog: AlertDialog? = null

    /**
     * Clears the stored session before navigating, so the home screen starts without it; used by
     * the up button and by the error alert's callback.
     */
    fun backToHome() {
        SessionUtils.clear(requireContext())
        NavigationHelper.from(this).navigate(br.virtus.jfl.amiot.R.id.nav_home, null, null)
    }

    /**
     * Dismisses without clearing the field; the show methods check isShowing, so a dismissed
     * dialog is replaced on the next call.
     */
    private fun hideLoading() {

        Log.d("ReconnectDeviceFragment", "hideLoading() called")

        waitDialog?.dismiss()
    }

    override fun hideWaitDialog() {
        Log.d("ReconnectDeviceFragment", "hideWaitDialog() called")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = MultiLayoutBinding.inflate(inflater, container, false)
        this@ReconnectDeviceFragment.binding = binding
        return binding.root
    }

    /**
     * When a previous view was recorded, the presenter and session are handed back to it;
     * otherwise the presenter keeps pointing at this fragment.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (userListener != null) {
            stationConnection!!.view = userListener
            SoltaVoSession.initialize(stationConnection)
        }
        binding = null
    }

    override fun onResume() {
        super.onResume()
        if (stationConnection == null) {
            stationConnection = ConnectionPresenter.getInstance()
        }
        // The identity check keeps a second resume from recording this fragment as the previous
        // view: first resume stores view A, a later resume sees itself and keeps A.
        if (stationConnection!!.view !== this) {
            userListener = stationConnection!!.view
        }
        stationConnection!!.view = this
        SoltaVoSession.initialize(stationConnection)
    }

    /**
     * Closes any wait dialog before the base class handles the status update.
     */
    override fun onStatusUpdated() {

        Log.d("ReconnectDeviceFragment", "hideLoading() called")

        waitDialog?.dismiss()
        ThreadUtils.runOnUiThread(Runnable {
        })
        super.onStatusUpdated()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as MenuHost).addMenuProvider(
            object : MenuProvider {
                // Home triggers backToHome but, like every other item, returns false, so the item
                // is reported as not handled.
                override fun onMenuItemSelected(menuItem: MenuItem) = when(menuItem.itemId){
                    android.R.id.home -> {backToHome();false}else -> false
                }

                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                }

            }, viewLifecycleOwner
        )
        // With no arguments or no "soltaVoName" key, the action bar title stays as it is.
        val bundle = arguments
        if (bundle != null) {
            val title = bundle.getString("soltaVoName")
            if (title != null) {
                (activity as AppCompatActivity?)!!.supportActionBar!!.title = title
            }
        }
        // Tapping the reconnect layout starts a forced connection through the presenter.
        binding!!.reconnectLayout.setOnClickListener { connectToStation() }
        // Each handled state retries with the view model's label; the error and loading states
        // also show a toast first.
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is SuccessState -> {
                    stationConnection!!.connectWithPassword(viewModel.label)

                    Log.d("hasStatusChanged", "Success")
                }
                is ConnectionError -> {
                    context?.let { Toast.makeText(it, getString(br.virtus.jfl.amiot.R.string.new_alarm_station_pass_editing_error), Toast.LENGTH_LONG).show() }
                    stationConnection!!.connectWithPassword(viewModel.label)
                    Log.d("hasStatusChanged", "Error")
                }
                is LoadingState -> {
                    context?.let { Toast.makeText(it,  getString(br.virtus.jfl.amiot.R.string.error_session_expired), Toast.LENGTH_LONG).show() }
                    stationConnection!!.connectWithPassword(viewModel.label)
                    Log.d("hasStatusChanged", "NotAuthorized")
                }
                else -> Log.d("hasStatusChanged", state.toString())
            }
            // Resetting to IdleState marks the state as handled so it is not acted on again when
            // redelivered; the reset itself reaches this observer, falls to the logging branch and
            // stops here.
            if(state!= IdleState) {
                viewModel.uiState.value = (IdleState)
            }
        }

    }

    private fun connectToStation() {
        stationConnection!!.forceConnectionWithSoltaVo()
    }

    /**
     * Unlike the other error callbacks, this shows the presenter's own message rather than the
     * fixed reconnect text.
     */
    override fun showSoltaVoConnectError(message: String) {
        Log.d("ReconnectDeviceFragment", "showSoltaVoConnectError() called with: message = $message")

        showErrorMsg(message)
    }

    override fun showSoltaVoTimeOut(message: String?) {
        Log.d("ReconnectDeviceFragment", "showSoltaVoTimeOut() called with: message = $message")
        showReconnectError(this)
    }

    /**
     * The dialog receives the presenter and cannot be dismissed by tapping outside. The wait
     * dialog is closed only after show succeeds; a failure in show is logged and the wait dialog
     * stays open.
     */
    override fun showConnectPasswordDialog() {
        Log.d("ReconnectDeviceFragment", "showConnectPasswordDialog() called")
        val instance = PasswordDialog()
        instance.connectionPresenter = stationConnection
        instance.isCancelable = false
        // Kind 4: the dialog's cancel sends this screen back home.
        instance.setListener(PasswordDialogListener(4, this))
        if (!instance.isVisible)
            try {
                instance.setStyle(DialogFragment.STYLE_NORMAL, br.virtus.jfl.amiot.R.style.CustomAlertDialog)
                instance.show(requireActivity().supportFragmentManager, "dialog_password_station")
                hideLoading()
            } catch (e: Exception) {
                Log.e("ReconnectDeviceFragment", "showConnectPasswordDialog: ", e)
            }
    }

    /**
     * A status update is requested only when SoltaVoHelper.isEcrStation reports false for the
     * session's station; otherwise nothing follows.
     */
    override fun showConnectedToSoltaVo(name: String?) {
        Log.d("ReconnectDeviceFragment", "showConnectedToSoltaVo() called with: name = $name")

        if(!SoltaVoHelper.isEcrStation(SoltaVoSession.getInstance().soltaVo))
            SoltaVoSession.getInstance().requestStatusUpdate()
    }

    /**
     * A new wait dialog is created only when none exists or the last one is no longer showing, so
     * repeated calls do not stack dialogs.
     */
    override fun showConnectingToSoltaVoDialog(s: String?) {
        Log.d("ReconnectDeviceFragment", "showConnectingToSoltaVoDialog() called with: s = $s")

        if(waitDialog==null || waitDialog?.isShowing==false) {
            waitDialog = AlertUtil.createWaitDialog(requireContext(), null)
            waitDialog?.show()
        }
    }

    /**
     * Closes the wait dialog first, then shows a non-cancelable alert whose callback runs
     * backToHome, so the user can only leave through it.
     */
    fun showErrorMsg(message: String?) {
        hideLoading()
        val validConfig = AlertUtil.AlertConfig(
            cancelable = false,
            message = message
        )
        AlertUtil.showAlert(requireContext(), validConfig, {
            backToHome()
        })
    }

    override fun showInvalidSession() {
        Log.d("ReconnectDeviceFragment", "showInvalidSession() called")
        showReconnectError(this)
    }

    override fun showTryConnectAgain(msg: String?) {
        Log.d("ReconnectDeviceFragment", "showTryConnectAgain() called with: msg = $msg")
        showReconnectError(this)
    }

    /**
     * Same guard as the connecting dialog; the message and timeout are only logged.
     */
    override fun showWaitingMessage(message: String?, timeoutInMilliseconds: Long) {

        Log.d("ReconnectDeviceFragment", "showWaitingMessage() called with: message = $message, timeoutInMilliseconds = $timeoutInMilliseconds")

        if(waitDialog==null || waitDialog?.isShowing==false) {
            waitDialog = AlertUtil.createWaitDialog(requireContext(), null)
            waitDialog?.show()
        }
    }

    override fun showWarningMessage(message: String?) {
        Log.d("ReconnectDeviceFragment", "showWarningMessage() called with: message = $message")
        showReconnectError(this)
    }
}
