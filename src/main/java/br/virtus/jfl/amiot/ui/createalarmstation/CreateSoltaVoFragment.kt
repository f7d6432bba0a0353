/*
 * Fills an alarm station form from a shared view model and writes the edited values back into it
 * on save. readArguments runs only while isEditing is null. It copies either a stored station
 * (edit) or navigation arguments (create) into the view model, and fillForm then copies the view
 * model into the views. isFormValid controls both the save button and saveSoltaVo. The observed
 * view model state drives the progress view, the error dialogs, the move home after completion and
 * the CFTV device fetch on Ready.
 */
package br.virtus.jfl.amiot.ui.createalarmstation

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.binding.CreateSoltaVoBinding
import br.virtus.amiot.utils.AddressUtils
import br.virtus.amiot.utils.SoltaVoHelper
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.data.DatabaseHelper
import br.virtus.jfl.amiot.domain.ConnectionMode
import br.virtus.jfl.amiot.domain.ConnectionType
import br.virtus.jfl.amiot.domain.Device
import br.virtus.jfl.amiot.ui.dialogs.CustomErrorDialog
import br.virtus.jfl.amiot.ui.dialogs.InvalidTokenDialog
import org.apache.commons.lang3.StringUtils
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import java.io.ByteArrayOutputStream

/**
 * Form that creates an alarm station (arguments from the model selection or the Bluetooth search)
 * or edits one ("SOLTAVO_CODE" from the home card), then saves it in the cloud and locally through
 * CreateSoltaVoViewModel.
 */
class CreateSoltaVoFragment : Fragment() {

    // One per opened form (its back stack entry), shared with the camera screens it opens: a new station starts empty.
    val viewModel: CreateSoltaVoViewModel by sharedViewModel(
        owner = { findNavController().getBackStackEntry(R.id.createSoltaVoFragment) }
    )

    /**
     * Non-null only from onCreateView to onDestroyView. The public validate, form and save methods
     * return false or nothing while it is null.
     */
    var binding: CreateSoltaVoBinding? = null

    // Views of the form that the binding does not hold
    private lateinit var photoImage: ImageView
    private lateinit var modelText: TextView
    private lateinit var serialNumberText: TextView
    private lateinit var stationNameInput: EditText
    private lateinit var directLayout: View
    lateinit var passwordCheckBox: CheckBox
    private lateinit var cftvButton: View
    private lateinit var wifiButton: View
    private lateinit var loading: View

    /**
     * One launcher serves both openGallery and openCamera, so this callback handles a camera
     * thumbnail as well as a picked image URI. A cancelled or empty result leaves the current
     * photo unchanged.
     */
    private val imagePickerLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult
            val data = result.data ?: return@registerForActivityResult
            // ACTION_IMAGE_CAPTURE without an output URI returns a small Bitmap in the "data"
            // extra. A gallery pick returns a content URI instead, which is decoded from its
            // stream, and use closes that stream afterwards.
            val bitmap: Bitmap? = data.extras?.get("data") as Bitmap?
                ?: data.data?.let { uri ->
                    requireContext().contentResolver.openInputStream(uri)?.use {
                        BitmapFactory.decodeStream(it)
                    }
                }
            // A URI that cannot be opened or decoded gives null here, and then nothing changes.
            if (bitmap != null) {
                val bytes = ByteArrayOutputStream().also {
                    // The photo is stored in the view model as JPEG bytes at quality 90, so it
                    // outlives this view and fillForm can decode it again.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it)
                }.toByteArray()
                viewModel.photo.value = bytes
                photoImage.setImageBitmap(bitmap)
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.create_solta_vo_fragment, container, false)
        // The binding and the lateinit fields below all refer to this same inflated view.
        binding = CreateSoltaVoBinding.bind(view)
        photoImage = view.findViewById(R.id.photo_image)
        modelText = view.findViewById(R.id.model_text)
        serialNumberText = view.findViewById(R.id.serial_number_text)
        stationNameInput = view.findViewById(R.id.station_name_input)
        directLayout = view.findViewById(R.id.direct_layout)
        passwordCheckBox = view.findViewById(R.id.password_check_box)
        cftvButton = view.findViewById(R.id.cftv_button)
        wifiButton = view.findViewById(R.id.wifi_button)
        loading = view.findViewById(R.id.loading)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the destroyed view is not held. Later calls to the validate, form and save
        // methods then see null and stop early.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Relies on onCreateView having set binding, which the fragment lifecycle always runs
        // before this method.
        val binding = binding!!
        // Once per form: back from the camera screens it keeps what was chosen there.
        if (viewModel.isEditing.value == null) readArguments()
        // Runs on every view creation, so values already held in the shared view model reappear in
        // the recreated views.
        fillForm(binding)

        stationNameInput.addTextChangedListener(TrimmingTextWatcher(this))
        stationNameInput.onFocusChangeListener = FocusChangeListener(this)
        stationNameInput.setOnKeyListener(OnKeyDispatcher(this, 0))
        binding.passwordInput.addTextChangedListener(AlarmNameWatcher(this))
        binding.passwordInput.setOnKeyListener(BackKeyListener(this))
        binding.passwordInput.filters = arrayOf(ErrorInputFilter(binding.passwordInput))
        passwordCheckBox.setOnCheckedChangeListener(CheckedChangeListener(binding, this))
        binding.serverAddressInput.addTextChangedListener(ServerAddressWatcher(binding, this))
        binding.ipAddressInput.addTextChangedListener(ServerNameWatcher(binding, this))
        photoImage.setOnClickListener(SettingsClickListener(this, 1))
        cftvButton.setOnClickListener(SettingsClickListener(this, 0))
        wifiButton.setOnClickListener(NavigationClickListener(this, 0))
        binding.oldButton.setOnClickListener(NavigationClickListener(this, 1))
        // Sets the initial save button state from the prefilled values, before any text change or
        // check has fired.
        binding.oldButton.isEnabled = isFormValid()

        // The observer is bound to the view's lifecycle, so no state is delivered to a destroyed
        // view.
        viewModel.mutableState.observe(viewLifecycleOwner) { state -> onStateChanged(state) }
    }

    /** Copies the station handed over by the previous screen into the shared view model. */
    private fun readArguments() {
        val args = arguments ?: return
        // The value -1 means no stored station. Any other value takes the edit path.
        val code = args.getInt("SOLTAVO_CODE", -1)
        if (code != -1) {
            // A failed query or a missing row returns with isEditing still null. readArguments
            // then runs again on the next onViewCreated, and the wifi button stays hidden because
            // isEditing is not true.
            val station = try {
                DatabaseHelper.getInstance().soltaVoDAO.queryForId(code)
            } catch (e: Exception) {
                Log.e("CreateSoltaVoFrag", "readArguments: ", e)
                null
            } ?: return
            viewModel.isEditing.value = true
            viewModel.soltaVoCode.value = station.code
            viewModel.stationName.value = station.placeName ?: ""
            viewModel.modelName.value = station.model?.type
            viewModel.host.value = station.host
            // The port is kept as text, matching the port input. For example, 9000 becomes "9000".
            viewModel.port.value = station.port.toString()
            viewModel.connectionMode.value = station.connectionMode
            viewModel.connectionType.value = station.connectionType
            viewModel.serialNumber.value = station.getSerialNumber()
            viewModel.password.value = station.password ?: ""
            // The password box starts checked only when the stored password is non-null and
            // non-empty.
            viewModel.isPasswordEnabled.value = !station.password.isNullOrEmpty()
            viewModel.photo.value = station.getProfileImage()
            viewModel.dvrAssociationType.value = station.dvrAssociationType
            // These are two separate copies, so changing one list touches neither the other nor
            // the list the station returned.
            viewModel.selectedCftvDeviceIds.value = station.getAssociatedVideoDevices()?.let { ArrayList(it) }
            viewModel.cftvDeviceIds.value = station.getAssociatedVideoDevices()?.let { ArrayList(it) }
            return
        }
        // On the create path, only the arguments that are present overwrite view model values, and
        // absent keys leave them as they are.
        viewModel.isEditing.value = false
        args.getString("MODEL")?.let { viewModel.modelName.value = it }
        args.getString("SERIAL_NUMBER")?.let { viewModel.serialNumber.value = it }
        args.getString("ADDRESS")?.let { viewModel.host.value = it }
        args.getString("PORT")?.let { viewModel.port.value = it }
        args.getString("CONNECTION_MODE")?.let { name ->
            viewModel.connectionMode.value = ConnectionMode.values().firstOrNull {
                // Matched against either the mode text or the enum name, ignoring case and
                // surrounding spaces. For example, " direct " matches DIRECT by name. A value that
                // matches neither sets null.
                it.mode.equals(name.trim(), true) || it.name.equals(name.trim(), true)
            }
        }
        // Matched by enum name only, ignoring case but not surrounding spaces. No match sets null.
        args.getString("CONNECTION_TYPE")?.let { name ->
            viewModel.connectionType.value = ConnectionType.values().firstOrNull { it.name.equals(name, true) }
        }
    }

    private fun fillForm(binding: CreateSoltaVoBinding) {
        // The model's name, as the model list shows it (the view model keeps its code).
        modelText.text = SoltaVoHelper.parseSoltaVoModel(viewModel.modelName.value)?.toString() ?: viewModel.modelName.value ?: ""
        serialNumberText.text = viewModel.serialNumber.value ?: ""
        stationNameInput.setText(viewModel.stationName.value ?: "")
        binding.serverAddressInput.setText(viewModel.host.value ?: "")
        binding.ipAddressInput.setText(viewModel.port.value ?: "")
        passwordCheckBox.isChecked = viewModel.isPasswordEnabled.value == true
        binding.passwordInput.setText(viewModel.password.value ?: "")
        // DIRECT shows the host and port fields and hides the serial number. Every other mode,
        // including null, does the reverse.
        val direct = viewModel.connectionMode.value == ConnectionMode.DIRECT
        directLayout.visibility = if (direct) View.VISIBLE else View.GONE
        serialNumberText.visibility = if (direct) View.GONE else View.VISIBLE
        // Visible only when editing a station whose mode is not DIRECT.
        wifiButton.visibility =
            if (viewModel.isEditing.value == true && !direct) View.VISIBLE else View.GONE
        // The stored bytes are decoded on each fill. With no photo, the image view keeps whatever
        // it already shows.
        viewModel.photo.value?.let {
            photoImage.setImageBitmap(BitmapFactory.decodeByteArray(it, 0, it.size))
        }
    }

    private fun onStateChanged(state: UiState?) {
        // Every branch except Loading and Ready hides the progress view; Ready leaves it as it is.
        // The else branch covers LoadingFinished, null and any other state.
        when (state) {
            is Loading -> loading.visibility = View.VISIBLE
            Completed -> {
                loading.visibility = View.GONE
                // The shared view model outlives this view, so its state is set to idle before the
                // screen leaves for home.
                viewModel.setToIdle()
                findNavController().navigate(R.id.nav_home)
            }
            Offline -> {
                loading.visibility = View.GONE
                val manager = requireActivity().supportFragmentManager
                // Offline is reported as an expired session through the token dialog, not through
                // the generic error dialog.
                InvalidTokenDialog.Factory.create(manager, getString(R.string.error_session_expired)).show(manager)
            }
            Cancelled -> {
                loading.visibility = View.GONE
                showError(getString(R.string.error_no_internet_connection))
            }
            is Error -> {
                loading.visibility = View.GONE
                showError(state.message)
            }
            Ready -> {
                viewModel.setToIdle()
                // Ready also returns the state to idle, then starts a device fetch whose result
                // goes to DevicesObserver for as long as this view lives.
                viewModel.fetchCftvDevices().observe(viewLifecycleOwner, DevicesObserver(this))
            }
            else -> loading.visibility = View.GONE
        }
    }

    private fun showError(message: String) {
        val manager = requireActivity().supportFragmentManager
        CustomErrorDialog.CustomErrorDialogFactory.newInstance(manager, message).show(manager)
    }

    fun validateStationName(): Boolean {
        val binding = binding ?: return false
        // Blank or whitespace-only names fail. The error text is shown on the field and cleared as
        // soon as the name is valid.
        val valid = stationNameInput.text.toString().isNotBlank()
        stationNameInput.error = if (valid) null else getString(R.string.error_empty_alarm_station_name)
        binding.oldButton.isEnabled = isFormValid()
        return valid
    }

    fun validatePassword(): Boolean {
        val binding = binding ?: return false
        val password = binding.passwordInput.text.toString()
        val model = SoltaVoHelper.parseSoltaVoModel(viewModel.modelName.value)
        // Valid when the password is off, or when the model code parses and the password has the
        // length accepted for that model's type. A model that does not parse fails every enabled
        // password.
        val valid = !passwordCheckBox.isChecked ||
            (model != null && br.virtus.amiot.utils.NetworkUtils.isValidCodeLength(password, model.type))
        // An empty password shows no error text, yet isFormValid still rejects it while the box is
        // checked. For example, checked and empty gives valid false, no error text and a disabled
        // button.
        binding.passwordInput.error = if (valid || password.isEmpty()) null else getString(R.string.invalid_password)
        binding.oldButton.isEnabled = isFormValid()
        return valid
    }

    /**
     * Checks run in order: the name, the password error, a blank password when enabled, then host
     * and port only in DIRECT mode. The first failure returns false. All values are read from the
     * views, not from the view model.
     */
    fun isFormValid(): Boolean {
        val binding = binding ?: return false
        if (stationNameInput.text.toString().isBlank()) return false
        if (passwordCheckBox.isChecked && binding.passwordInput.error != null) return false
        if (passwordCheckBox.isChecked && StringUtils.isBlank(binding.passwordInput.text.toString())) return false
        if (viewModel.connectionMode.value == ConnectionMode.DIRECT) {
            val host = binding.serverAddressInput.text.toString()
            val port = binding.ipAddressInput.text.toString()
            // validateAddress returns an array whose first item must be "valid". saveSoltaVo reads
            // its second item to choose IP or DNS.
            if ("valid" != AddressUtils.validateAddress(host)[0]) return false
            // validateIpAddress gives null for an accepted value, read here from the port input
            // named ipAddressInput.
            if (AddressUtils.validateIpAddress(port) != null) return false
        }
        return true
    }

    fun saveSoltaVo() {
        val binding = binding ?: return
        // Checked again here, so an invalid form is not written to the view model, whatever made
        // the call.
        if (!isFormValid()) return
        // The name is trimmed, but the password is stored exactly as typed.
        viewModel.stationName.value = stationNameInput.text.toString().trim()
        viewModel.isPasswordEnabled.value = passwordCheckBox.isChecked
        viewModel.password.value = binding.passwordInput.text.toString()
        if (viewModel.connectionMode.value == ConnectionMode.DIRECT) {
            val host = binding.serverAddressInput.text.toString().trim()
            viewModel.host.value = host
            viewModel.port.value = binding.ipAddressInput.text.toString().trim()
            // The type follows what validateAddress reports for the host, and any other answer
            // keeps the previous type. Stations that are not DIRECT keep their host, port and type
            // untouched.
            viewModel.connectionType.value = when (AddressUtils.validateAddress(host)[1]) {
                "IP" -> ConnectionType.IP
                "DNS" -> ConnectionType.DNS
                else -> viewModel.connectionType.value
            }
        }
        // No result comes back here. The screen reacts only through mutableState, which is
        // observed in onViewCreated.
        viewModel.addOrUpdateSoltaVo()
    }

    fun navigateToBindCftv(devices: List<Device>) {
        // Only the devices' serial numbers go into the view model, as a new list. The selection
        // screen reads them through the shared view model.
        viewModel.cftvDeviceIds.value = ArrayList(devices.map { it.serialNumber })
        findNavController().navigate(R.id.bindCFTVSelectionFragment)
    }

    fun showLoadDevicesError(e: Exception) {
        Log.e("CreateSoltaVoFrag", "showLoadDevicesError: ", e)
        // The cause goes only to the log. The user sees a fixed message, not the exception text.
        showError(getString(R.string.error_loading_cftv_devices))
    }

    fun openGallery() {
        imagePickerLauncher.launch(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI))
    }

    fun openCamera() {
        // The camera result is handled by the same launcher callback as the gallery result,
        // through the "data" extra path.
        imagePickerLauncher.launch(Intent(MediaStore.ACTION_IMAGE_CAPTURE))
    }
}
