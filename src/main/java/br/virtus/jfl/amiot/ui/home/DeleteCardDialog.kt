/*
 * Asks the user to confirm deleting an alarm station and hands the work to DeleteCardViewModel.
 * Once the view exists, it asks the view model for the station's home devices, or marks the dialog
 * ready when there is no serial. It then observes the view model's state. RetryEffect fills in the
 * confirmation text. OK hides the dialog's content and starts the delete. Later effects report
 * progress, success, errors, an expired session or a lost connection through the listener, and all
 * but the progress and session branches dismiss the dialog.
 */
package br.virtus.jfl.amiot.ui.home

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import app.binding.DualButtonBinding
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.SoltaVo
import org.koin.android.ext.android.inject

/**
 * Confirms deleting one alarm station and reports progress, errors and the result to the listener;
 * soltaVo and listener are set by the caller.
 */
class DeleteCardDialog : DialogFragment() {

    /**
     * Set from the view model's home device list each time RetryEffect arrives; it picks which
     * confirmation text is shown.
     */
    private var hasHomeDevices = false

    private var binding: DualButtonBinding? = null
    var soltaVo: SoltaVo? = null
    /**
     * confirmDelete and the RetryEffect text update act only while this equals DEFAULT_STATE (0);
     * nothing here changes it.
     */
    var state = DEFAULT_STATE

    interface DialogListener {
        fun onStationRemoved(station: SoltaVo)
        fun onDeleteSucceeded()
        fun showProgress(message: String)
        fun showError(message: String)
        fun onFinished()
        fun onSessionExpired()
    }

    var listener: DialogListener? = null
    private val viewModel by inject<DeleteCardViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DualButtonBinding.inflate(inflater, container, false).apply {
            setStyle(
                    STYLE_NORMAL,
                    R.style.CustomAlertDialog)
            cancelButton.setOnClickListener { view ->
                this@DeleteCardDialog.dismiss()
            }
            okButton.setOnClickListener { view -> confirmDelete() }
        }

        return binding!!.root
    }

    fun confirmDelete() {
        if (state == DEFAULT_STATE) {
            // Hides the dialog's content while the delete runs, so progress and results are shown
            // only through the listener.
            binding!!.root.rootView.visibility = View.GONE

            // soltaVo must be set before OK is pressed, or this throws.
            viewModel.deleteAlarmSystem(soltaVo!!)
            Log.e("DeleteCardDialog()", "dismiss()")
        }
    }

    override fun onDestroyView() {
        // For a retained instance, clears the dismiss message so the dialog does not keep it after
        // the fragment's view is torn down.
        if (dialog != null && retainInstance) {
            dialog!!.setDismissMessage(null)
        }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A station with a serial number triggers a home device lookup; without a station or
        // serial, the dialog is marked ready instead.
        soltaVo?.getSerialNumber()?.also { serial ->
            viewModel.getHomeDevices(serial)
        } ?: run {
            viewModel.setDialogIsReady()
        }

        // Observed with the fragment as lifecycle owner, so effects are handled only while the
        // fragment is active.
        viewModel.state.observe(this) {
            when (it) {
                is RetryEffect -> {
                    if (state == DEFAULT_STATE) {
                        // A null or empty device list counts as having no home devices.
                        hasHomeDevices = viewModel.homeDevices.value?.isNotEmpty() ?: false
                        binding!!.textOne.text =
                                if (hasHomeDevices)
                                    String.format(
                                            getString(R.string.removing_central_with_home_device_confirmation),
                                            soltaVo?.placeName
                                    )
                                else
                                    "${getString(R.string.removing_central_confirmation)} ${soltaVo?.placeName}?"
                    }
                }
                is ShowDialogEffect -> listener?.showProgress(resources.getString(R.string.deleting_alarm_station))
                is NoNetworkEffect -> {
                    // In this branch the delete counts as done: the listener hears success, gets
                    // the removed station if one is set, then gets onFinished before the toast and
                    // dismiss.
                    listener?.onDeleteSucceeded()
                    soltaVo?.let {
                        listener?.onStationRemoved(it)
                    }
                    val error = resources.getString(R.string.delete_card_dialog_deleting_success)

                    listener?.onFinished()
                    Toast.makeText(activity, error, Toast.LENGTH_LONG).show()
                    dismiss()
                }
                is ErrorEffect -> {
                    val error = resources.getString(R.string.delete_card_dialog_deleting_error)
                    listener?.showError(error)
                    dismiss()
                }
                is OfflineEffect -> {
                    // The session branch leaves the dialog open; the listener decides what
                    // follows.
                    val error = resources.getString(R.string.error_session_expired)
                    listener?.showError(error)
                    listener?.onSessionExpired()
                }
                is DismissEffect -> {
                    val error = resources.getString(R.string.error_no_internet_connection)
                    listener?.showError(error)
                    listener?.onFinished()
                    dismiss()
                }
            }
        }
    }

    companion object {
        private const val DEFAULT_STATE = 0
    }
}
