/*
 * Screen for adding a camera recorder by typing its serial. onCreateView inflates the layout and
 * builds the binding from each required view, throwing if one is absent. onViewCreated attaches
 * the watcher, validators, input filters and editor actions, then fills in any serial passed as an
 * argument. On submit, a 13-digit serial is sent to viewModel.addCFTVDevice with a username and
 * password, and any other serial goes to submitDevice with a verification code. The two callbacks
 * fetch the account's selected cameras and then navigate to the matching main screen.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

import android.os.Bundle
import android.text.InputFilter
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.data.usecase.FetchDVRSelectedCamerasUseCase
import br.virtus.jfl.amiot.longse.models.LongseCameraCredentials
import br.virtus.jfl.amiot.ui.custom.CredentialsEditText
import br.virtus.jfl.amiot.ui.maincameras.StreamMode
import br.virtus.amiot.utils.AccountUtils
import br.virtus.amiot.utils.EnableValidator
import br.virtus.amiot.utils.MinLengthValidator
import br.virtus.amiot.utils.SerialValidator
import br.virtus.amiot.utils.hide
import br.virtus.amiot.utils.observeWith
import br.virtus.amiot.utils.show
import app.binding.ManuallyAddCFTVBinding
import org.koin.android.ext.android.inject

class ManuallyAddCFTVFragment : AddCFTVFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so every binding!! below throws if it runs
     * outside that window.
     */
    var binding: ManuallyAddCFTVBinding? = null
    private val fetchDvrCamerasUseCase by inject<FetchDVRSelectedCamerasUseCase>()
    /**
     * Read from the "dvr_serial" argument, or left empty when that argument is absent; copied into
     * the serial field at the end of onViewCreated.
     */
    var dvrSerial: String = ""
    /**
     * Must be created before setupDvrSerialInput or setupVerificationCodeInput runs, because both
     * register their validator into it.
     */
    lateinit var enableValidator: EnableValidator

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_manually_add_dvr, container, false)
        // Id of the view being looked up, reported when the layout lacks it
        var missingId = R.id.btFinish
        // Each lookup stores its id in missingId before calling findViewById, so an early
        // return@bind leaves missingId naming the first missing view. Four of these views are
        // looked up only to check that they exist.
        run bind@{
            val btFinish = view.findViewById<AppCompatButton>(missingId) ?: return@bind
            missingId = R.id.defaultLoadingView
            val defaultLoadingView = view.findViewById<LinearLayout>(missingId) ?: return@bind
            missingId = R.id.divider6
            view.findViewById<View>(missingId) ?: return@bind
            missingId = R.id.divider7
            val divider7 = view.findViewById<View>(missingId) ?: return@bind
            missingId = R.id.divider8
            view.findViewById<View>(missingId) ?: return@bind
            missingId = R.id.dividerLongsePassword
            val dividerLongsePassword = view.findViewById<View>(missingId) ?: return@bind
            missingId = R.id.dividerLongseUsername
            val dividerLongseUsername = view.findViewById<View>(missingId) ?: return@bind
            missingId = R.id.etDevicePassword
            val etDevicePassword = view.findViewById<CredentialsEditText>(missingId) ?: return@bind
            missingId = R.id.etDeviceUsername
            val etDeviceUsername = view.findViewById<EditText>(missingId) ?: return@bind
            missingId = R.id.etDvrSerial
            val etDvrSerial = view.findViewById<EditText>(missingId) ?: return@bind
            missingId = R.id.etDvrVerificationCode
            val etDvrVerificationCode = view.findViewById<EditText>(missingId) ?: return@bind
            missingId = R.id.fieldsBarrier
            view.findViewById<Barrier>(missingId) ?: return@bind
            missingId = R.id.tvDevicePassword
            val tvDevicePassword = view.findViewById<TextView>(missingId) ?: return@bind
            missingId = R.id.tvDeviceUsername
            val tvDeviceUsername = view.findViewById<TextView>(missingId) ?: return@bind
            missingId = R.id.tvSerialNumber
            view.findViewById<TextView>(missingId) ?: return@bind
            missingId = R.id.tvVerificationCode
            val tvVerificationCode = view.findViewById<TextView>(missingId) ?: return@bind

            // Throws ClassCastException if the layout's root is not a ConstraintLayout.
            val root = view as ConstraintLayout
            binding = ManuallyAddCFTVBinding(
                root,
                btFinish,
                defaultLoadingView,
                divider7,
                dividerLongsePassword,
                dividerLongseUsername,
                etDevicePassword,
                etDeviceUsername,
                etDvrSerial,
                etDvrVerificationCode,
                tvDevicePassword,
                tvDeviceUsername,
                tvVerificationCode
            )
            // This return leaves onCreateView itself, because run is inline, so the throw below
            // runs only when a lookup failed.
            return root
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The watcher is attached before the setText call at the end of this method, so the
        // pre-filled serial also passes through it.
        binding!!.etDvrSerial.addTextChangedListener(
            CFTVCredentialsTextWatcher(
                this
            )
        )

        arguments?.let {
            dvrSerial = it.getString(
                "dvr_serial"
            ) ?: ""
        }

        binding!!.btFinish.setOnClickListener {
            submitManualForm()
        }

        // Created before setupDvrSerialInput, which adds the serial validator to it; the finish
        // button is handed to it.
        enableValidator = EnableValidator(
            binding!!.btFinish
        )

        // 13 is the same length that submitManualForm uses to recognise a Longse serial.
        setupDvrSerialInput(
            editText = binding!!.etDvrSerial,
            maxLength = 13
        )

        binding!!.etDvrVerificationCode.setOnEditorActionListener(
            CFTVEditorActionListener(this)
        )

        // Any editor action on the password field submits the form and is always consumed; Enter
        // reports key down and key up, and only the down submits.
        binding!!.etDevicePassword.setOnEditorActionListener { _, _, event ->
            if (event == null || event.action == KeyEvent.ACTION_DOWN)
                submitManualForm()
            true
        }

        // The filters are already installed at this point, so a pre-filled serial longer than 13
        // characters is cut to 13 and checked by SerialValidator.
        binding!!.etDvrSerial.setText(dvrSerial)
    }

    private fun setupDvrSerialInput(editText: EditText, maxLength: Int) {
        val serialValidator = SerialValidator(
            editText,
            getString(R.string.validation_serial_error)
        )
        // Assigning the array replaces any filters the field already had; the validator runs
        // before the length limit.
        editText.filters = arrayOf<InputFilter>(
            serialValidator,
            InputFilter.LengthFilter(maxLength)
        )

        enableValidator.addValidator(serialValidator)
    }

    /**
     * Replaces the field's filters in the same way as setupDvrSerialInput. The error text is
     * formatted with minLength, so for example a minimum of 6 appears in the message.
     */
    fun setupVerificationCodeInput(editText: EditText, minLength: Int, maxLength: Int) {
        val minLengthValidator = MinLengthValidator(
            editText,
            minLength,
            getString(R.string.dvr_error_min_verification_code_length, minLength)
        )
        editText.filters = arrayOf<InputFilter>(
            minLengthValidator,
            InputFilter.LengthFilter(maxLength)
        )

        enableValidator.addValidator(minLengthValidator)
    }

    override fun onSerialNumberRequested(serialNumber: String) {
        with(serialNumber) {
            // Inside with, this is the serial. The observer is tied to viewLifecycleOwner, so it
            // stops receiving results once the view is destroyed.
            fetchDvrCamerasUseCase.fetchCameras(this, AccountUtils.getAccountEmail(context), false).observeWith(viewLifecycleOwner, Observer { selectedCameras ->
                showAddedSuccess()

                findNavController().navigate(
                    R.id.action_manuallyAddDvrFragment_to_CFTVMainFragment, Bundle(0).apply {
                        // this@with is needed here because inside apply, this is the Bundle.
                        putString("dvr_serial", this@with)
                        putSerializable("STREAM_MODE", StreamMode.LIVE)
                        putParcelableArrayList("SELECTED_CAMERAS", ArrayList(selectedCameras))
                        putInt("backPathId", R.id.nav_cameras)
                        // The stream always opens on channel 1 in LIVE mode, whatever cameras were
                        // returned.
                        putInt("dvr_channel", 1)
                    }
                )
            })
        }
    }

    override fun onCredentialsReceived(credentials: LongseCameraCredentials) {
        fetchDvrCamerasUseCase.fetchCameras(credentials.serial, AccountUtils.getAccountEmail(context), false).observeWith(viewLifecycleOwner, Observer { selectedCameras ->
            showAddedSuccess()

            // The credentials are always passed as a one-element list. SELECTED_CAMERAS and IS_DVR
            // are added only when the fetch returned at least one camera.
            findNavController().navigate(
                R.id.action_manuallyAddDvrFragment_to_LongseMainFragment, bundleOf(
                    "DEVICE_CREDENTIALS_LIST" to arrayListOf(credentials),
                    "backPathId" to R.id.nav_cameras
                ).apply {
                    if (selectedCameras.isNotEmpty()) {
                        putParcelableArrayList("SELECTED_CAMERAS", ArrayList(selectedCameras))
                        putBoolean("IS_DVR", true)
                    }
                }
            )
        })
    }

    internal fun submitManualForm() {
        // The keyboard is hidden on every submit, including one that then fails validation.
        ContextCompat.getSystemService(requireContext(), InputMethodManager::class.java)
            ?.hideSoftInputFromWindow(binding!!.btFinish.windowToken, 0)

        // When any registered validator fails, its errors are shown and nothing is sent.
        if (!enableValidator.isValid()) {
            enableValidator.showErrors()
            return
        }

        binding!!.run {
            // Values are trimmed first, so " 1234567890123 " counts as 13 digits and takes the
            // Longse path. A 12-digit serial, or one containing letters, goes to submitDevice.
            val submitAddDvrSerial = etDvrSerial.text.toString().trim()
            val submitAddDvrVerificationCode = etDvrVerificationCode.text.toString().trim()
            val submitLongseUsername = etDeviceUsername.text.toString().trim()
            val submitLongsePassword = etDevicePassword.text.toString().trim()

            // A 13-digit serial identifies a Longse device, which is added with its own credentials
            if (submitAddDvrSerial.matches("[0-9]{13}".toRegex())) {
                // Only the Longse path shows loading here; the button stays disabled until
                // hideLoading is called.
                showLoading()
                viewModel.addCFTVDevice(submitAddDvrSerial, submitLongseUsername, submitLongsePassword)
            } else {
                // The username and password fields are ignored on this path.
                submitDevice(submitAddDvrSerial, submitAddDvrVerificationCode)
            }
        }
    }

    override fun showLoading() {
        binding!!.run {
            defaultLoadingView.show()
            // The label is cleared while the loading view shows, and hideLoading restores it from
            // R.string.finish.
            btFinish.text = ""
            btFinish.isEnabled = false
        }
    }

    override fun hideLoading() {
        binding!!.run {
            defaultLoadingView.hide()
            // Re-enables the button that showLoading disabled, so the form can be submitted again.
            btFinish.text = getString(R.string.finish)
            btFinish.isEnabled = true
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
