/*
 * Lets the user name a home device in one of two modes, chosen from the launch arguments. With a
 * non-blank HOME_DEVICE_ID it loads the existing device and edits its name; otherwise it creates a
 * new one from the command and alarm-system values passed in. fetchHomeDeviceData copies the
 * arguments into the view model during onCreateView, and isEditMode reads the flag it sets, so the
 * title, the button state and the save path all depend on that step running first. saveDevice
 * shows a wait dialog and starts the create or edit request. The outcome comes back through
 * showResult or through the shared handleFailure, which shows an alert.
 */
package br.virtus.jfl.amiot.ui.googlevoice

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import app.binding.FragmentHomeDeviceBinding
import br.virtus.jfl.amiot.BaseFragment
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.BaseServiceException
import br.virtus.jfl.amiot.domain.DeviceNotFound
import br.virtus.jfl.amiot.domain.HomeDeviceCreationFailed
import br.virtus.jfl.amiot.domain.HomeDeviceRemoveFailed
import br.virtus.jfl.amiot.domain.HomeDeviceUpdateFailed
import br.virtus.jfl.amiot.domain.UserSessionExpired
import br.virtus.jfl.amiot.ui.dialogs.CustomErrorDialog
import br.virtus.jfl.amiot.ui.dialogs.WaitDialog
import br.virtus.jfl.amiot.ui.signin.SignInActivity
import br.virtus.amiot.utils.AMUtils
import br.virtus.amiot.utils.AlertUtil
import br.virtus.amiot.utils.EnableValidator
import br.virtus.amiot.utils.NetworkUtils
import br.virtus.amiot.utils.hideKeyboard
import br.virtus.amiot.utils.observeResult
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import org.koin.android.ext.android.inject

class HomeDeviceFragment : BaseFragment() {

    /**
     * Must be assigned before any SetupValidators callback runs, because those callbacks call
     * addValidator, validate and attach on it. Reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var enableValidator: EnableValidator
    /**
     * Non-null only between onCreateView and onDestroyView. Every binding!! access outside that
     * window throws NullPointerException.
     */
    var binding: FragmentHomeDeviceBinding? = null
    /**
     * Replaced by each showLoading call that has a title; showResult dismisses whichever dialog is
     * held here last.
     */
    var loadingDialog: WaitDialog? = null

    /**
     * Koin resolves this lazily, on first access.
     */
    val viewModel: HomeDeviceViewModel by inject()

    /**
     * True only when the view model's isLoading value is exactly true, which fetchHomeDeviceData
     * sets for a non-blank HOME_DEVICE_ID; a null value counts as create mode.
     */
    private fun isEditMode(): Boolean {
        return viewModel.isLoading.value == true
    }

    /**
     * Ends a create or edit request, and re-enables the confirm button in both cases. On success
     * it toasts the message and moves to the device list. Otherwise it shows a partial-success
     * alert: the positive button also goes to the list, and the negative button opens the help
     * link.
     */
    fun showResult(@StringRes messageId: Int, success: Boolean) {
        Log.d("HomeDevice", "handleSuccess: $success")
        binding!!.btConfirm.isEnabled = true
        if (success) {
            Toast.makeText(requireContext(), messageId, Toast.LENGTH_LONG).show()
            findNavController()
                .navigate(R.id.action_homeDeviceFragment_to_homeDeviceListFragment, null, null)
            // Posted through ThreadUtils.runOnUiThread, so the dismissal runs on the main thread
            // whichever thread delivered the result.
            ThreadUtils.runOnUiThread { loadingDialog?.dismiss() }
        } else {
            ThreadUtils.runOnUiThread { loadingDialog?.dismiss() }

            val config = AlertUtil.AlertConfig(
                messageId = R.string.msg_home_action_partial_success,
                positiveButtonText = R.string.dialog_ok,
                negativeButtonText = R.string.dialog_open_info,
                hasNegativeButton = true
            )
            AlertUtil.showAlert(
                requireContext(),
                config,
                {
                    findNavController()
                        .navigate(R.id.action_homeDeviceFragment_to_homeDeviceListFragment, null, null)
                },
                {
                    // Opens the help link from resources with an ACTION_VIEW intent and leaves the
                    // choice of app to the system.
                    val uri = Uri.parse(this.getString(R.string.link_jfl_voice_help))
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                }
            )
        }
    }

    /**
     * When there is no network, it only shows the offline error dialog. Otherwise it disables the
     * confirm button, so another tap cannot start a second request until showResult enables it
     * again. It then stores the trimmed name in the view model and starts either the create or the
     * edit request, observed for the life of the view.
     */
    fun saveDevice() {
        // if network connected
        if (NetworkUtils.isNetworkConnected()) {

            // hide keyboard
            requireActivity().hideKeyboard()

            binding!!.btConfirm.isEnabled = false

            // Trimmed, so "  Gate " is stored as "Gate".
            val newName = binding!!.etDeviceName.text.toString().trim()
            viewModel.newName.value = newName

            // Create mode applies when no non-blank HOME_DEVICE_ID was given; see isEditMode.
            if (!isEditMode()) {

                showLoading(getString(R.string.home_device_adding))
                viewModel
                    .createHomeDevice()
                    .observeResult(viewLifecycleOwner, CreateDeviceObserver(this))
            } else {

                showLoading(getString(R.string.home_device_updating))
                viewModel
                    .editDeviceName()
                    .observeResult(viewLifecycleOwner, EditDeviceNameObserver(this))
            }
        } else {
            // error
            val warningMessage = getString(R.string.error_no_internet_connection)
            Log.e("-APP-", "[HomeDevice] Show HomeDeviceFragment: $warningMessage")

            try {
                val supportFragmentManager = requireActivity().supportFragmentManager
                // Reuses a dialog already registered under this tag, so repeated taps while
                // offline do not stack dialogs; a new one is made only when none is found.
                val errorDialog =
                    supportFragmentManager.findFragmentByTag("custom_error_dialog") as CustomErrorDialog?
                        ?: CustomErrorDialog()
                errorDialog.retainInstance = true
                errorDialog.message = warningMessage
                // Cleared, so a listener from an earlier use of a reused dialog does not stay
                // attached.
                errorDialog.listener = null
                // A dialog that is already added is not shown a second time.
                if (!errorDialog.isAdded) {
                    errorDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)
                    errorDialog.isCancelable = false
                    errorDialog.showDialog(requireActivity().supportFragmentManager)
                }
            } catch (ex: Exception) {
                // Failures here are only logged, for example requireActivity throwing when the
                // fragment is detached.
                Log.e(TAG, "onShowError: ", ex)
            }
        }
    }

    /**
     * Does nothing for a null title. Builds the wait dialog through WaitDialogFactory and shows it
     * only while the activity is not finishing, so loadingDialog can be set without being shown.
     * Any exception, including requireActivity's IllegalStateException after detach, is logged and
     * swallowed.
     */
    private fun showLoading(title: String?) {
        try {
            val activity = requireActivity()
            if (title != null) {
                loadingDialog = WaitDialog.WaitDialogFactory.getInstance(
                    title, activity.supportFragmentManager
                )
                if (!activity.isFinishing) {
                    loadingDialog?.showDialog(
                        activity.supportFragmentManager, false
                    )
                    loadingDialog?.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)
                }
            }
        } catch (ex: Exception) {
            Log.e(TAG, "showLoading: " + ex.message)
        }
    }

    /**
     * Arguments are read before the title is chosen, because isEditMode depends on the flag that
     * fetchHomeDeviceData writes.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_home_device, container, false)

        binding = FragmentHomeDeviceBinding.bind(view)

        val argsBundle = arguments
        if (argsBundle != null) {
            fetchHomeDeviceData(argsBundle)
        }

        if (isEditMode()) {
            // Requires the host to be an AppCompatActivity with a support action bar; otherwise
            // the cast or the !! throws.
            val actionBar = (activity as AppCompatActivity).supportActionBar!!
            actionBar.title = getString(R.string.voice_action_edit_commands)
        } else {
            val actionBar = (activity as AppCompatActivity).supportActionBar!!
            actionBar.title = getString(R.string.voice_action_new_commands)
        }

        // Keeps the tip line in step with the typed name. Blank text fills the template with an
        // empty string instead.
        binding!!.etDeviceName.addTextChangedListener(
            ValidatorTextWatcher(this) {
                if (it.isNotBlank()) {
                    binding!!.tvHomeDeviceTip.text =
                        String.format(getString(R.string.home_device_tip), it)
                } else {
                    binding!!.tvHomeDeviceTip.text = String.format(getString(R.string.home_device_tip), "")
                }
            }
        )
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped here so the fragment does not hold the destroyed view tree; nothing may use
        // binding after this point.
        binding = null
    }

    override fun onStop() {
        // Hides the keyboard before super.onStop runs, while requireActivity still returns the
        // host.
        requireActivity().hideKeyboard()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Shows the place and entity names that the view model already holds from the arguments.
        binding!!.tvPlaceName.text = viewModel.deviceName.value
        binding!!.tvSelectedEntityName.text = viewModel.placeholder.value

        // In create mode the confirm button starts disabled; in edit mode the fetchHomeDevice
        // observer enables it once a result arrives.
        if (!isEditMode()) {
            binding!!.btConfirm.isEnabled = false
        }

        binding!!.btConfirm.setOnClickListener { saveDevice() }
        // Returning true consumes the editor action, so the IME's default action is not also
        // applied. Enter reports key down and key up, and only the down saves.
        binding!!.etDeviceName.setOnEditorActionListener { _, _, event ->
            if (event == null || event.action == KeyEvent.ACTION_DOWN)
                saveDevice()
            true
        }

        // Fills the tip from the text the field holds now, so it is correct before the first
        // keystroke; blank text gives the template with an empty string.
        val name = binding!!.etDeviceName.text
        if (name.isNotBlank()) {
            binding!!.tvHomeDeviceTip.text =
                String.format(getString(R.string.home_device_tip), name)
        } else {
            binding!!.tvHomeDeviceTip.text = String.format(getString(R.string.home_device_tip), "")
        }
        // Clears any error left on the field.
        binding!!.etDeviceName.error = null
    }

    /**
     * Splits on HOME_DEVICE_ID. A non-blank id is stored and the device is loaded; a missing or
     * blank id means create mode, and the other arguments are copied into the view model.
     * DEVICE_ENTITY_NAME goes to placeholder in both modes, and every missing string becomes an
     * empty string.
     */
    private fun fetchHomeDeviceData(argsBundle: Bundle) {
        val homeDeviceId = argsBundle.getString("HOME_DEVICE_ID") ?: ""
        viewModel.title.value = homeDeviceId
        // This is the flag that isEditMode reads: an id of "abc" gives true, while a missing id or
        // "   " gives false.
        viewModel.isLoading.value = homeDeviceId.isNotBlank()

        (argsBundle.getString("DEVICE_ENTITY_NAME") ?: "").apply {
            viewModel.placeholder.value = this
        }

        if (homeDeviceId.isNotBlank()) {
            viewModel
                .fetchHomeDevice()
                .observe(viewLifecycleOwner) {
                    // Enabled on any result, whether it is a success or a failure.
                    binding!!.btConfirm.isEnabled = true
                    it.fold(
                        { _ ->
                            // fetchHomeDevice keeps the device's current name in errorMessage.
                            binding!!.etDeviceName.setText(viewModel.errorMessage.value)
                            binding!!.tvPlaceName.text = viewModel.deviceName.value
                            binding!!.tvSelectedEntityName.text = viewModel.placeholder.value
                            binding!!.etDeviceName.error = null
                        },
                        { e ->
                            handleFailure(this, e)
                        }
                    )
                }
        } else {
            (argsBundle.getString("DEFAULT_NAME") ?: "").apply {
                // The create-mode arguments are copied one by one, each into the view model field
                // named in its block, for example SERIAL_NUMBER into subtitle and STOP_COMMAND
                // into caption.
                viewModel.newName.value = this
            }

            (argsBundle.getString("ALARM_SYSTEM_MODEL") ?: "").apply {
                viewModel.hint.value = this
            }

            (argsBundle.getString("ALARM_SYSTEM_KEY") ?: "").apply {
                viewModel.alarmSystemKey.value = this
            }

            (argsBundle.getString("IOT_TOPIC_REQUEST") ?: "").apply {
                viewModel.selectedName.value = this
            }

            (argsBundle.getString("SERIAL_NUMBER") ?: "").apply {
                viewModel.subtitle.value = this
            }

            (argsBundle.getString("ACTIVE_COMMAND") ?: "").apply {
                viewModel.message.value = this
            }

            (argsBundle.getString("DEACTIVATE_COMMAND") ?: "").apply {
                viewModel.label.value = this
            }

            (argsBundle.getString("OPEN_COMMAND") ?: "").apply {
                viewModel.summary.value = this
            }

            (argsBundle.getString("CLOSE_COMMAND") ?: "").apply {
                viewModel.footer.value = this
            }

            (argsBundle.getString("OPEN_WITH_PERCENTAGE_COMMAND") ?: "").apply {
                viewModel.header.value = this
            }

            (argsBundle.getString("STOP_COMMAND") ?: "").apply {
                viewModel.caption.value = this
            }

            argsBundle.getBoolean("IS_GATE", false).apply {
                // False when IS_GATE is absent.
                viewModel.isConfirmEnabled.value = this
            }

            (argsBundle.getString("ENTITY_NAME") ?: "").apply {
                viewModel.description.value = this
            }

            (argsBundle.getString("ALARM_SYSTEM_PLACE_NAME") ?: "").apply {
                // onViewCreated shows this value in tvPlaceName.
                viewModel.deviceName.value = this
            }
        }
    }

    companion object {

        /**
         * Only BaseServiceException subclasses get an alert; any other exception is just logged.
         * The listed subclasses map to their own messages, and the others fall back to the code:
         * 77 and 511 pick their own resources, and any other code picks the generic error.
         * UserSessionExpired skips that message and shows a token dialog instead; its button
         * clears user data and opens SignInActivity.
         */
        fun handleFailure(fragment: HomeDeviceFragment, e: Exception) {
            Log.e("HomeDevice", "handleFailure: ", e)
            if (e is BaseServiceException) {
                val errorMessage =
                    when (e) {
                        is DeviceNotFound ->
                            R.string.response_device_not_exists
                        is HomeDeviceCreationFailed ->
                            R.string.home_device_adding_failed
                        is HomeDeviceUpdateFailed ->
                            R.string.home_device_updating_failed
                        is HomeDeviceRemoveFailed ->
                            R.string.home_device_removing_failed
                        else -> when (e.code) {
                            77 ->
                                R.string.error_no_internet_connection
                            511 ->
                                R.string.error_home_device_name_already_in_use
                            else ->
                                R.string.generic_error
                        }
                    }
                if (e is UserSessionExpired) {
                    val config = AlertUtil.AlertConfig(
                        messageId = R.string.dialog_invalid_token,
                        hasNegativeButton = false
                    )
                    AlertUtil.showAlert(fragment.requireContext(), config, {
                        Log.d("HomeDevice", "showInvalidTokenDialog: status is not authorized")
                        AMUtils.clearUserDataAndSignOut()
                        val intent =
                            Intent(fragment.activity, SignInActivity::class.java)
                        // NEW_TASK together with CLEAR_TASK removes the existing activities, so
                        // Back cannot return to this screen after sign-out.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        fragment.startActivity(intent)
                    })
                } else {
                    AlertUtil.showErrorAlert(fragment.requireContext(), errorMessage)
                }
            }
        }

        /**
         * Log tag shared with the helper callback classes of this screen.
         */
        const val TAG = "HomeDevice"
    }
}
