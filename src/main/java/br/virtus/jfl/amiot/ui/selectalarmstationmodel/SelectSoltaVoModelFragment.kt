/*
 * Lets the user pick an alarm-station model and connection mode, or supply a serial number, and
 * then opens the create screen with a Bundle describing the chosen station. Station details reach
 * the SelectSoltaVoModelViewModel from three sources: SoltaVoSelectionReceiver broadcasts (NETWORK
 * or QR_CODE), the fragment arguments (QR_CODE), and UDP search replies in onBundleReceived.
 * handleFoundStation checks the model and registration state, and navigateIfNotRegistered decides
 * whether to navigate with the Bundle from createStateBundle. The binding exists from onCreateView
 * until onDestroy, and every binding!! access relies on that window. The receivers are created and
 * registered in onStart and unregistered in onStop.
 */
package br.virtus.jfl.amiot.ui.selectalarmstationmodel

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.communication.UDPResultReceiver
import br.virtus.jfl.amiot.data.adapter.SearchSoltaVoAdapter
import br.virtus.jfl.amiot.data.adapter.SearchSoltaVoResult
import br.virtus.jfl.amiot.domain.SoltaVoModel
import br.virtus.jfl.amiot.domain.ConnectionMode
import br.virtus.jfl.amiot.ui.bluetooth.SearchBluetoothSoltaVoFragment
import br.virtus.jfl.amiot.ui.bluetooth.WifiFormViewModel
import br.virtus.jfl.amiot.ui.dialogs.CustomErrorDialog
import br.virtus.amiot.utils.AccountUtils
import br.virtus.amiot.utils.AddressUtils
import br.virtus.amiot.utils.SoltaVoHelper
import br.virtus.amiot.utils.EditTextErrorClearingFilter
import app.ui.click.ClickAction
import app.binding.SelectSoltaVoModelBinding
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import player.ViewFinder
import app.dialogs.SearchDialog
import java.util.Locale

/**
 * Implements UDPResultReceiver.BundleCallback so that the UDPResultReceiver created in onStart
 * hands each search reply to onBundleReceived.
 */
class SelectSoltaVoModelFragment : Fragment(), UDPResultReceiver.BundleCallback {
    /**
     * Accumulates every accepted search reply across calls to onBundleReceived, skipping any entry
     * that contains() already finds; it is handed to the search adapter when a "DialogDismiss" tag
     * arrives.
     */
    val searchResults: ArrayList<SearchSoltaVoResult> = ArrayList()
    var searchAdapter: SearchSoltaVoAdapter? = null
    /**
     * Dereferenced with !! in onBundleReceived, so it must be set before a "DialogDismiss" reply
     * that has results arrives.
     */
    var searchDialog: SearchDialog? = null
    /**
     * Falls back to an empty string when the class has no qualified name.
     */
    val logTag = this::class.qualifiedName ?: ""

    /**
     * Set only when onCreateView finds every required view, and cleared in onDestroy, not
     * onDestroyView.
     */
    var binding: SelectSoltaVoModelBinding? = null
    val viewModel: SelectSoltaVoModelViewModel by inject()
    /**
     * Resolved through Koin's sharedViewModel, so its loading and success values are the ones the
     * host activity's other screens see.
     */
    val sharedViewModel: WifiFormViewModel by sharedViewModel()

    var modelAdapter: ArrayAdapter<CharSequence>? = null

    val filtersTag = "SEARCH_FILTERS"

    /**
     * Its visibility follows sharedViewModel.loading; while it is null, the observer in onCreate
     * changes nothing.
     */
    var menuItem: MenuItem? = null
    /**
     * A new instance is built on each onStart, replacing the previous one.
     */
    var udpReceiver: UDPResultReceiver? = null
    /**
     * Registered in onStart and unregistered in onStop; each start registers a fresh instance.
     */
    var resultReceiver: SoltaVoSelectionReceiver? = null

    companion object {
        const val defaultIndex = 0
    }

    /**
     * Inner class, so it writes straight into the fragment's view models and binding; its actions
     * are chosen by the "INTENT_TYPE" extra, and any other value or a missing one is ignored.
     */
    inner class SoltaVoSelectionReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            // A NETWORK intent carries a station found on the network, while a QR_CODE intent
            // carries only a serial number, from which the model is inferred.
            when (intent.getStringExtra("INTENT_TYPE")) {
                "NETWORK" -> {
                    viewModel.ip.value = intent.getStringExtra("SELECTED_SOLTAVO_IP_DDNS")
                    if (viewModel.ip.value != null) {
                        // Takes index 1 of the array returned by validateAddress; index 0 is the
                        // validity flag that onBundleReceived compares with "valid".
                        viewModel.connectionType.value =
                            AddressUtils.validateAddress(viewModel.ip.value)[1]

                        // isBusy becomes true only for a non-empty address; createStateBundle
                        // later sends it as FOUND_STATION_MODE, and handleFoundStation reads it
                        // when the mode is IOT.
                        if ("" != viewModel.ip.value) {
                            viewModel.isBusy.value = true
                        }
                    }

                    viewModel.port.value = intent.getStringExtra("SELECTED_SOLTAVO_PORT")
                    viewModel.mac.value = intent.getStringExtra("SELECTED_SOLTAVO_MAC")
                    viewModel.serialNumber.value = intent.getStringExtra("SELECTED_SOLTAVO_SERIAL_NUMBER")

                    viewModel.modelName.value = intent.getStringExtra("SELECTED_SOLTAVO_MODEL")
                    val resultModel =
                        SoltaVoHelper.parseSoltaVoModel(viewModel.modelName.value)

                    val serial = viewModel.serialNumber.value
                    when {
                        // With no serial number the station is treated as DIRECT and is never
                        // passed to handleFoundStation, so the model-null and already-registered
                        // checks are skipped.
                        serial.isNullOrBlank() -> {
                            viewModel.connectionModeId.value = ConnectionMode.DIRECT.id
                            // ConnectionMode.valueOf needs the uppercased name to match an enum
                            // constant, or it throws; the constant's id is then used as the
                            // spinner position, so the ids must line up with the order of
                            // am_connection_mode_array.
                            if (viewModel.connectionModeName.trim { it <= ' ' }.isNotEmpty())
                                binding!!.spConnectionModeId.setSelection(
                                    ConnectionMode.valueOf(
                                        viewModel.connectionModeName.uppercase(Locale.getDefault())
                                    ).id)

                            // Copies the blank or null serial into the field, clearing any text
                            // the user typed.
                            binding!!.etSerialNumberId.setText(viewModel.serialNumber.value)

                            // Returns from onReceive so nothing after this when block runs for the
                            // DIRECT case.
                            navigateIfNotRegistered(createStateBundle())
                            return
                        }
                        else -> {
                            // A serial number means IOT mode; handleFoundStation gets the model
                            // parsed from the MODEL extra and may still reject it as null.
                            viewModel.connectionModeId.value = ConnectionMode.IOT.id
                            handleFoundStation(resultModel)
                        }
                    }


                }
                "QR_CODE" -> {
                    viewModel.serialNumber.value = intent.getStringExtra("SELECTED_SOLTAVO_SERIAL_NUMBER")

                    // The model comes only from the serial number; a serial that yields no model
                    // type stops here with the invalid-serial dialog.
                    val resultModel =
                        AddressUtils.modelFromSerialNumber(viewModel.serialNumber.value)
                    viewModel.modelName.value = resultModel?.type

                    // Clearing the error after setText("") removes any error the field would keep
                    // showing from a previous validation.
                    if(viewModel.modelName.value == null){
                        showErrorDialog(getString(R.string.am_validator_serial_not_valid))
                        binding!!.etSerialNumberId.setText("")
                        binding!!.etSerialNumberId.error = null
                        return
                    }

                    viewModel.connectionModeId.value = ConnectionMode.IOT.id
                    if (viewModel.connectionModeName.trim { it <= ' ' }
                            .isNotEmpty()
                    ) binding!!.spConnectionModeId.setSelection(
                        ConnectionMode.valueOf(
                            viewModel.connectionModeName.uppercase(Locale.getDefault())
                        ).id
                    )


                    // Same flow as the QR_CODE branch in onViewCreated; both end in
                    // handleFoundStation.
                    if (viewModel.serialNumber.value != null) {
                        handleFoundStation(resultModel)
                    }

                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharedViewModel.apply {
            // Observed with the fragment as owner rather than the view lifecycle, so these
            // observers survive view recreation until the fragment is destroyed.
            loading.observe(this@SelectSoltaVoModelFragment){ value ->
                menuItem?.isVisible = value
            }
            // Uses binding!!, which holds because observers fire only while the fragment is
            // started, after onCreateView has set the binding; view14 copies the button's
            // visibility so the two appear and disappear together.
            success.observe(this@SelectSoltaVoModelFragment){ value ->
                binding!!.btSearchAlarmStations.isVisible = value
                binding!!.view14.visibility = binding!!.btSearchAlarmStations.visibility
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.select_alarm_station_model_fragment, container, false)
        // Required views are looked up in order; the first missing one is reported
        var missingId = R.id.soltaVoModelLayout
        // Each return@run leaves the block on the first null lookup, so the throw below reports
        // the id stored in missingId just before that lookup; some views are looked up only to
        // require that they exist and are not kept in the binding.
        run {
            val soltaVoModelLayoutId =
                ViewFinder.findChildViewById(R.id.soltaVoModelLayout, view) as ConstraintLayout?
                    ?: return@run
            missingId = R.id.bluetoothAlamStation
            val bluetoothAlamStationId =
                ViewFinder.findChildViewById(R.id.bluetoothAlamStation, view) as FrameLayout?
                    ?: return@run
            missingId = R.id.btConfirm
            val btConfirmId =
                ViewFinder.findChildViewById(R.id.btConfirm, view) as AppCompatButton?
                    ?: return@run
            missingId = R.id.bt_search_alarm_stations
            val btSearchAlarmStations =
                ViewFinder.findChildViewById(R.id.bt_search_alarm_stations, view) as AppCompatButton?
                    ?: return@run
            missingId = R.id.btnQrCode
            val btnQrCodeId =
                ViewFinder.findChildViewById(R.id.btnQrCode, view) as AppCompatButton?
                    ?: return@run
            missingId = R.id.connectionTypeLayout
            ViewFinder.findChildViewById(R.id.connectionTypeLayout, view) as ConstraintLayout?
                ?: return@run
            missingId = R.id.constraintLayout
            ViewFinder.findChildViewById(R.id.constraintLayout, view) as ConstraintLayout?
                ?: return@run
            missingId = R.id.divider33
            ViewFinder.findChildViewById(R.id.divider33, view) ?: return@run
            missingId = R.id.etSerialNumber
            val etSerialNumberId =
                ViewFinder.findChildViewById(R.id.etSerialNumber, view) as EditText?
                    ?: return@run
            // A root that is not a ConstraintLayout throws ClassCastException here instead of the
            // missing-view error.
            val root = view as ConstraintLayout
            missingId = R.id.serialNumberLayout
            val serialNumberLayoutId =
                ViewFinder.findChildViewById(R.id.serialNumberLayout, view) as ConstraintLayout?
                    ?: return@run
            missingId = R.id.spSoltaVoModel
            val spSoltaVoModelId =
                ViewFinder.findChildViewById(R.id.spSoltaVoModel, view) as Spinner?
                    ?: return@run
            missingId = R.id.spConnectionMode
            val spConnectionModeId =
                ViewFinder.findChildViewById(R.id.spConnectionMode, view) as Spinner?
                    ?: return@run
            missingId = R.id.textView6
            ViewFinder.findChildViewById(R.id.textView6, view) as TextView? ?: return@run
            missingId = R.id.tv_select_alarm_station_connection_mode
            ViewFinder.findChildViewById(R.id.tv_select_alarm_station_connection_mode, view) as TextView?
                ?: return@run
            missingId = R.id.tv_select_alarm_station_model
            ViewFinder.findChildViewById(R.id.tv_select_alarm_station_model, view) as TextView?
                ?: return@run
            missingId = R.id.view14
            val view14 = ViewFinder.findChildViewById(R.id.view14, view) ?: return@run
            missingId = R.id.view17
            ViewFinder.findChildViewById(R.id.view17, view) ?: return@run

            // Reached only when every lookup succeeded, so the binding is non-null from here on.
            binding = SelectSoltaVoModelBinding(root, soltaVoModelLayoutId, bluetoothAlamStationId, btConfirmId, btSearchAlarmStations, btnQrCodeId, etSerialNumberId, serialNumberLayoutId, spSoltaVoModelId, spConnectionModeId, view14)
            return root
        }
        // Reached only through a return@run, with missingId naming the first absent view.
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    fun showErrorDialog(errorMessage: String?) {
        Log.e("-JFL-", "[CreateAccountActivity] Show MigrationError")
        // The confirm listener makes btConfirm clickable again, so dismissing this dialog restores
        // the confirm button.
        val dialogError = CustomErrorDialog.CustomErrorDialogFactory.newInstanceWithListener(
            requireActivity().supportFragmentManager,
            errorMessage,
            object : CustomErrorDialog.ConfirmListener {
                override fun onConfirm() {
                    binding!!.btConfirmId.isClickable = true
                    Log.i("-JFL-", "ON ERROR ZONES!")
                }

            })
        // Not cancelable, so the dialog closes only through its confirm action.
        dialogError.setCancelable(false)
        dialogError.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)
        // Any exception from show, for example a state-loss error after the activity saved its
        // state, is logged and the dialog is dropped.
        try {
            dialogError.show(requireActivity().supportFragmentManager)
        } catch (e: java.lang.Exception) {
            Log.e("-JFL-", "[CreateAccountActivity] Show MigrationError Dialog MigrationError", e)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onStop() {
        super.onStop()
        try {
            // unregisterReceiver throws when the receiver is not registered, for instance when
            // onStart failed part way; the exception is logged and stopping continues.
            requireContext().unregisterReceiver(resultReceiver)
        } catch (e: Exception) {
            Log.e(logTag, "Failed in unregister event")
        }
    }

    override fun onStart() {
        super.onStart()
        // The handler is bound to the main looper; the callback is this fragment, so search
        // replies go to onBundleReceived.
        udpReceiver = UDPResultReceiver(Handler(Looper.getMainLooper())).apply {
            callback = this@SelectSoltaVoModelFragment
        }
        resultReceiver = SoltaVoSelectionReceiver()
        val intentFilter =
            IntentFilter("br.virtus.jfl.amiot.SELECT_SEARCH_ALARM_STATION")
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out; only intents with the
        // SELECT_SEARCH_ALARM_STATION action reach SoltaVoSelectionReceiver.
        requireContext().registerReceiver(
            resultReceiver, intentFilter,
            Context.RECEIVER_NOT_EXPORTED
        )
        // Runs on every start, so the Bluetooth search child fragment is replaced with a new
        // instance each time the fragment becomes visible.
        showBluetoothSearch()
    }

    fun showBluetoothSearch() {
        binding!!.bluetoothAlamStationId.visibility = View.VISIBLE
        // replace removes any fragment already in the bluetoothAlamStation container, so child
        // fragments never pile up across restarts.
        childFragmentManager.beginTransaction()
            .replace(R.id.bluetoothAlamStation, SearchBluetoothSoltaVoFragment())
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .commit()
    }

    fun createStateBundle(): Bundle {
        val stateBundle = Bundle()
        // A null isBusy is sent as false; the string values are copied as they are, nulls
        // included, and CONNECTION_MODE is the name rather than the id.
        stateBundle.putBoolean(
            "FOUND_STATION_MODE", viewModel.isBusy.value ?: false
        )
        stateBundle.putString(
            "MODEL", viewModel.modelName.value
        )
        stateBundle.putString(
            "ADDRESS", viewModel.ip.value
        )
        stateBundle.putString(
            "PORT", viewModel.port.value
        )
        stateBundle.putString(
            "MAC", viewModel.mac.value
        )
        stateBundle.putString(
            "CONNECTION_TYPE", viewModel.connectionType.value
        )
        stateBundle.putString(
            "CONNECTION_MODE", viewModel.connectionModeName
        )
        stateBundle.putString(
            "SERIAL_NUMBER", viewModel.serialNumber.value
        )

        Log.d(logTag, "startScreenAccordingToModel() called with: serialNumber = [${viewModel.serialNumber.value}]")
        return stateBundle
    }

    @SuppressLint("MissingPermission")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Applies the current success value at once, because the observer in onCreate is not
        // notified again when a new view is created.
        sharedViewModel.success.value?.let { value ->
            binding!!.btSearchAlarmStations.isVisible = value
            binding!!.view14.visibility = binding!!.btSearchAlarmStations.visibility
        }

        // Maps the spinner index to the model name in am_new_alarm_model_array; an index outside
        // the array throws.
        viewModel.modelPosition.observe(viewLifecycleOwner) { modelIndex ->
            viewModel.modelName.value = resources.getStringArray(R.array.am_new_alarm_model_array)[modelIndex]
        }

        viewModel.canProceed.observe(viewLifecycleOwner) {
            binding!!.btConfirmId.isEnabled = it
        }

        // DIRECT shows the model selector; the two observers below show the serial layout and QR
        // button only for IOT, so a mode that is neither hides all three.
        viewModel.connectionModeId.observe(viewLifecycleOwner) {
            binding!!.soltaVoModelLayoutId.isVisible = it == ConnectionMode.DIRECT.id
        }

        (binding!!.spSoltaVoModelId as Spinner)
            .setOnItemSelectedListener(ModelSelectedListener(this))

        viewModel.connectionModeId.observe(viewLifecycleOwner) { id ->
            binding!!.serialNumberLayoutId.isVisible = id == ConnectionMode.IOT.id
        }

        binding!!.etSerialNumberId.addTextChangedListener(SoltaVoTextWatcher(this))
        (binding!!.spConnectionModeId as Spinner).onItemSelectedListener =
            SoltaVoItemSelectedListener(this)

        // The integer passed to SoltaVoClickListener separates the confirm button (0) from the QR
        // button (1), which reuse the same class.
        binding!!.btConfirmId.setOnClickListener(SoltaVoClickListener(this, 0))
        binding!!.btSearchAlarmStations.setOnClickListener(
            ClickAction(
                7, this,
                binding!!.btSearchAlarmStations)
        )

        (binding!!.btnQrCodeId).setOnClickListener(SoltaVoClickListener(this, 1))

        viewModel.connectionModeId.observe(viewLifecycleOwner) { id ->
            binding!!.btnQrCodeId.isVisible = id == ConnectionMode.IOT.id
        }

        // Assigning filters replaces any earlier ones; the serial field accepts at most 10
        // characters, and the error-clearing filter is given the same EditText.
        binding!!.etSerialNumberId.filters = arrayOf(
            EditTextErrorClearingFilter(binding!!.etSerialNumberId),
            InputFilter.LengthFilter(10)
        )

        binding!!.etSerialNumberId.addTextChangedListener(SerialTextWatcher(this))

        // Adapters are attached after the listeners above; the QR_CODE branch below calls
        // setSelection only after this, when the spinner already has items.
        ArrayAdapter.createFromResource(
            requireContext(),
            R.array.am_connection_mode_array,
            R.layout.spinner_item_top
        ).also { adapter ->
            adapter.setDropDownViewResource(R.layout.spinner_item_top)
            // Apply the adapter to the spinner
            (binding!!.spConnectionModeId as Spinner).also {
                it.adapter = adapter
            }
        }

        ArrayAdapter.createFromResource(
            requireContext(),
            R.array.am_new_alarm_model_array,
            R.layout.spinner_item_top
        ).also { adapter ->
            modelAdapter = adapter
            // modelAdapter keeps the same adapter the model spinner uses.
            adapter.setDropDownViewResource(R.layout.spinner_item_top)
            // Apply the adapter to the spinner
            (binding!!.spSoltaVoModelId as Spinner).also {
                it.adapter = modelAdapter
            }
        }

        // phoneNumber holds the value returned by getAccountEmail and is the second argument to
        // every serialIotAlreadyRegister check.
        viewModel.phoneNumber.value = AccountUtils.getAccountEmail(requireContext().applicationContext)

        // The menu provider is active only while the view is RESUMED and is removed with the view
        // lifecycle.
        requireActivity().addMenuProvider(
            SoltaVoMenuProvider(this),
            viewLifecycleOwner,
            Lifecycle.State.RESUMED
        )

        // Handles a QR_CODE launch through the arguments; navigateToCreateSoltaVo clears the
        // arguments, so returning to this screen does not replay it.
        arguments?.getString("INTENT_TYPE")?.takeIf { it == "QR_CODE" }?.let {
            viewModel.serialNumber.value = arguments?.getString("SELECTED_SOLTAVO_SERIAL_NUMBER")

            // Infer model from serial number
            val resultModel =
                AddressUtils.modelFromSerialNumber(viewModel.serialNumber.value)
            viewModel.modelName.value = resultModel?.type

            if(viewModel.modelName.value == null){
                showErrorDialog(getString(R.string.am_validator_serial_not_valid))
                binding!!.etSerialNumberId.setText("")
                binding!!.etSerialNumberId.error = null
                // A non-local return from the inline let that ends onViewCreated; all setup above
                // has already run.
                return
            }

            viewModel.connectionModeId.value = ConnectionMode.IOT.id
            // The mode id was just set to IOT, so the spinner is moved only when
            // connectionModeName is non-blank.
            if (viewModel.connectionModeName.trim { it <= ' ' }.isNotEmpty())
                binding!!.spConnectionModeId.setSelection(
                    ConnectionMode.valueOf(
                        viewModel.connectionModeName.uppercase(Locale.getDefault())
                    ).id)

            if (viewModel.serialNumber.value != null) {
                handleFoundStation(resultModel)
            }
        }
    }

    fun navigateIfNotRegistered(bundle: Bundle) {

        // Computed before the when, even for DIRECT, where the result is not needed.
        val isCentralAlreadyRegistered = AddressUtils.serialIotAlreadyRegister(
            viewModel.serialNumber.value, viewModel.phoneNumber.value)

        when {

            // DIRECT navigates whatever the registration state.
            viewModel.connectionModeName == ConnectionMode.DIRECT.mode -> navigateToCreateSoltaVo(bundle)
            (
                    isCentralAlreadyRegistered && viewModel.connectionModeName == ConnectionMode.DIRECT.mode ) -> navigateToCreateSoltaVo(bundle)
            // Any other mode navigates only for a serial not yet registered; for example, IOT with
            // a registered serial matches no branch and the screen stays put.
            !isCentralAlreadyRegistered -> navigateToCreateSoltaVo(bundle)
        }
    }

    fun handleFoundStation(resultModel: SoltaVoModel?) {
        // A null model, or an IOT serial already registered for this account, shows the same
        // soltaVoAlreadyExists message, clears the serial field and its error, and returns without
        // navigating.
        if(resultModel == null){
            showErrorDialog(getString(R.string.soltaVoAlreadyExists))
            binding!!.etSerialNumberId.setText("")
            binding!!.etSerialNumberId.error = null
            return
        }else if(viewModel.connectionModeName == ConnectionMode.IOT.mode
            && AddressUtils.serialIotAlreadyRegister(viewModel.serialNumber.value, viewModel.phoneNumber.value)){
            showErrorDialog(getString(R.string.soltaVoAlreadyExists))
            binding!!.etSerialNumberId.setText("")
            binding!!.etSerialNumberId.error = null
            return
        }

        Log.d(logTag, "startScreenAccordingToModel() called with: resultModel = [$resultModel]")

        when {
            // For a busy IOT lookup with a serial, a registered serial shows the error and clears
            // the field; navigateIfNotRegistered below still runs, but for IOT with a registered
            // serial it does not navigate.
            viewModel.isBusy.value == true && viewModel.connectionModeName == ConnectionMode.IOT.mode -> {
                if (!viewModel.serialNumber.value.isNullOrEmpty()) {
                    Log.d(logTag, "startScreenAccordingToModel: IOT connection mode")

                    if (AddressUtils.serialIotAlreadyRegister(
                            viewModel.serialNumber.value, viewModel.phoneNumber.value)
                    ) {
                        showErrorDialog(getString(R.string.soltaVoAlreadyExists))
                        binding!!.etSerialNumberId.setText("")
                    } else {
                        createStateBundle()
                    }

                } else {
                    createStateBundle()
                }
            }
            else -> {
                createStateBundle()
            }
        }
        // Navigation is decided from a new snapshot of the view model taken at this point.
        navigateIfNotRegistered(createStateBundle())
    }

    fun navigateToCreateSoltaVo(bundle: Bundle) {
        // Clearing the arguments stops the QR_CODE handling in onViewCreated from running again
        // when this fragment's view is recreated after returning.
        arguments?.clear()
        findNavController().navigate(
            R.id.action_selectSoltaVoModelFragment_to_createSoltaVoFragment,
            bundle
        )
    }

    /**
     * A "DialogDismiss" tag ends a search. Any other tag is one station reply with UDPService's
     * five ';'-separated fields: model, port, MAC, address and DDNS; a reply without tags has no
     * port and the serial number in the MAC field.
     */
    override fun onBundleReceived(resultData: Bundle) {
        Log.d("Search Alarm Stations", "onReceiveResult")

        val responseText = resultData.getString("ServiceTag")
        // A DialogDismiss re-enables the search button whether or not any station was found.
        if ("DialogDismiss" == responseText) {
            binding!!.btSearchAlarmStations.isEnabled = true
            Log.d(logTag, "Search Alarm Stations::processAlarmSystemSearchResult DialogDismiss")
            // With results, the dialog becomes cancelable and its list is shown with zero margins.
            // The exception is swallowed when the dialog has no view yet.
            if (searchResults.isNotEmpty()) {
                Log.d(
                    logTag,
                    "Search Alarm Stations::processAlarmSystemSearchResult::DialogDismiss:not_empty"
                )
                searchAdapter = SearchSoltaVoAdapter(requireContext(), searchResults)

                // resultsAdapter is set on SearchDialog itself, not on this instance, before
                // showResults is called.
                searchDialog!!.isCancelable = true
                SearchDialog.resultsAdapter = searchAdapter

                searchDialog!!.showResults()

                try {
                    val lv =
                        searchDialog!!.requireView()
                            .findViewById<View>(R.id.lv_search_results) as RecyclerView
                    val params = lv.layoutParams
                    if (null != params && params is MarginLayoutParams) {
                        params.setMargins(0, 0, 0, 0)
                        lv.requestLayout()
                    }
                } catch (e: NullPointerException) {
                } catch (e: IllegalStateException) {
                }
            } else {
                Log.d(
                    logTag,
                    "Search Alarm Stations::processAlarmSystemSearchResult::DialogDismiss:empty"
                )
                var message: String
                try {
                    // This bare !! throws when no dialog is set, so the catch below logs the
                    // failure and the no-station message is not shown.
                    searchDialog!!
                    message = getString(R.string.no_alarm_station_in_network)
                    val title = getString(R.string.localization_fail)
                    // state, titleText and messageText are set on SearchDialog before
                    // showMessageState reads them.
                    SearchDialog.state = 2
                    SearchDialog.titleText = title
                    SearchDialog.messageText = message
                    searchDialog!!.showMessageState()
                } catch (e: Exception) {
                    Log.e(logTag, "processAlarmSystemSearchResult: ", e)
                }
            }
        } else {
            Log.d(logTag, "Search Alarm Stations::onReceiveResult:$responseText")

            // A missing ServiceTag throws here; split keeps empty fields, so "M;;S1;host;" gives
            // five parts, with an empty port at index 1 and an empty last field.
            val response = responseText!!
                .split(";")
                .toTypedArray()
            Log.d(logTag, "Search Alarm Stations::onReceiveResult responseIsValid::length:" + response.size)

            // The reply is accepted only with exactly five fields. The trimmed address (index 3)
            // must validate as "valid", and the reply must name a port (index 1) or, without one,
            // carry a serial (index 2) that gets a null result from validateSerialNumber. Three or
            // six fields are rejected without checking either value.
            val responseIsValid = response
                .takeIf { it.size == 5 }
                ?.let { parts ->
                    val ipDDNS = parts[3].trim { it <= ' ' }
                    val serialNumber = parts[2].trim { it <= ' ' }

                    (AddressUtils.validateAddress(ipDDNS)[0] == "valid"
                            && (parts[1].isNotBlank() || AddressUtils.validateSerialNumber(serialNumber) == null))
                }
                ?: false

            if (responseIsValid){
                Log.d(logTag, "Search Alarm Stations::processValidResponse:valid_response")

                Log.d(
                    "Search Alarm Stations", "MODEL:" +
                            viewModel.modelName.value
                )

                Log.d(
                    "Search Alarm Stations", "MODEL SELECTED:" +
                            viewModel.modelPosition
                )

                // The address is kept untrimmed in the result, although the trimmed copy was the
                // one validated.
                val deviceType = response[0]
                val port = response[1]
                // The port decides the meaning of index 2: for "M;;S1;host;" the serial is "S1"
                // and mac is "", while for "M;P;AA;host;" the mac is "AA" and the serial is "".
                val serialNumber = if (port.isBlank()) response[2] else ""
                val ipDDNSPort = response[3]
                val mac = if (port.isBlank()) "" else response[2]
                var filterValue =  true

                // Position 0 of the model spinner means no filter; any other position keeps only
                // replies whose model field equals the selected item's text exactly.
                if ((binding!!.spSoltaVoModelId as Spinner).selectedItemPosition != 0) {
                    if (binding!!.spSoltaVoModelId.selectedItem != null)
                        filterValue = deviceType == binding!!.spSoltaVoModelId.selectedItem.toString()
                    else
                        Log.d(filtersTag, "No alarm model was selected to search filtering.")
                } else
                    Log.d(filtersTag, "No alarm model was selected to search filtering.")

                if (filterValue) {
                    Log.d(
                        logTag,
                        "Search Alarm Stations::processValidResponse:valid_response:adding_alarm_station"
                    )

                    val elema = SearchSoltaVoResult(
                        deviceType, mac, port, ipDDNSPort, serialNumber)

                    // contains relies on SearchSoltaVoResult's equality, so a station that replies
                    // twice is listed once.
                    if (!searchResults.contains(elema)) {
                        searchResults.add(elema)
                    }
                } else
                    Log.d(logTag, "Search Alarm Stations::onReceiveResult:valid_response:invalid_alarm_station")
            } else
                Log.d(logTag, "Search Alarm Stations::onReceiveResult:invalid_response")
        }
    }
}
