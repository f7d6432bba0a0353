/*
 * Scans QR codes with the camera to add a CFTV recorder and routes the decoded text to one of
 * three outcomes: submit serial plus registration code, open manual entry with the serial filled
 * in, or show an invalid-data dialog. The decoder runs continuously, so each accepted result
 * pauses the preview, and it only restarts through onErrorAcknowledged, which runs from onResume
 * as well. The base-class overrides onSerialNumberRequested and onCredentialsReceived fetch the
 * account's cameras for a serial and navigate onward with them. The view binding is only valid
 * between onCreateView and onDestroyView.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import org.koin.android.ext.android.inject
import com.google.zxing.BarcodeFormat
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.ActionClickListener
import br.virtus.jfl.amiot.ViewClickDispatcher
import br.virtus.jfl.amiot.data.usecase.FetchDVRSelectedCamerasUseCase
import br.virtus.jfl.amiot.domain.CameraInfo
import br.virtus.jfl.amiot.longse.models.LongseCameraCredentials
import br.virtus.jfl.amiot.ui.maincameras.StreamMode
import br.virtus.amiot.utils.AccountUtils
import br.virtus.amiot.utils.AlertUtil
import br.virtus.amiot.utils.ViewUtils
import br.virtus.amiot.utils.observeData
import app.binding.ScannerBinding

class ScanAddCFTVFragment : AddCFTVFragment() {
    private val useCase: FetchDVRSelectedCamerasUseCase by inject()
    internal var binding: ScannerBinding? = null
    private val barcodeCallback = BarcodeResultCallback()
    private var barcodeView: DecoratedBarcodeView? = null
    /**
     * Holds the text of the last accepted scan so an identical repeat is skipped;
     * processQRCodeText clears it right away, so once scanning resumes the same code is processed
     * again.
     */
    internal var lastScannedText: String? = null

    /**
     * Registered as a field because activity-result launchers must be registered before the
     * fragment is started; only a denial gives feedback, a grant does nothing here.
     */
    private val cameraPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        if (!isGranted) {
            Toast.makeText(requireContext(), R.string.permission_denied_error, Toast.LENGTH_LONG).show()
        }
    }

    private inner class BarcodeResultCallback : BarcodeCallback {
        override fun barcodeResult(result: BarcodeResult) {
            // Results can carry null text; those are dropped along with exact repeats of the
            // previous text.
            if (result.text != null && result.text != lastScannedText) {
                lastScannedText = result.text
                processQRCodeText(result.text ?: "")
            }
        }

        override fun possibleResultPoints(resultPoints: List<ResultPoint>) {
            // Intermediate result points are not used.
        }
    }

    private fun processQRCodeText(text: String) {
        showLoading()
        // Pausing stops further decode callbacks, so a second submission cannot start while this
        // one is being handled.
        barcodeView?.pause()
        lastScannedText = ""

        // Line breaks become spaces before parsing, e.g. "A\r\nB" becomes "A  B" with two spaces.
        val cleanedText = text.replace("\r", " ").replace("\n", " ")

        try {
            val parsedData = CFTVQrCodeParser.parse(cleanedText)
            val cftvData = parsedData.toCodeData()

            val hasSerialNumber = cftvData.hasSerialNumber()
            val serialNumber = cftvData.serialNumber

            // A serial with a registration code is submitted directly; a serial alone opens manual
            // entry with "dvr_serial" prefilled; anything else is reported as invalid.
            if (hasSerialNumber && cftvData.hasRegistrationCode()) {
                submitDevice(serialNumber, cftvData.registrationCode)
            } else if (cftvData.hasSerialNumber()) {
                val bundle = Bundle()
                bundle.putString("dvr_serial", serialNumber)
                findNavController().navigate(
                    R.id.action_addDvrFragment_to_manuallyAddDvrFragment,
                    bundle
                )
            } else {
                showErrorDialogInvalidData()
            }
        } catch (_: Exception) {
            showErrorDialogInvalidData()
        }
    }

    /**
     * Resumes the preview, both after an error dialog is acknowledged and, through onResume,
     * whenever the fragment returns to the foreground.
     */
    override fun onErrorAcknowledged() {
        barcodeView?.resume()
    }

    override fun showLoading() {
        // Uses a non-null assertion, so calling it after onDestroyView throws.
        ViewUtils.show(binding!!.defaultLoadingView)
    }

    override fun hideLoading() {
        ViewUtils.hide(binding!!.defaultLoadingView)
    }

    /**
     * Fetches the cameras for the serial and the account email, then opens the main CFTV screen in
     * live mode on channel 1 with the fetched cameras, returning to the cameras destination on
     * back.
     */
    override fun onSerialNumberRequested(serialNumber: String) {
        useCase.fetchCameras(
            serialNumber,
            AccountUtils.getAccountEmail(context),
            false
        ).observeData(viewLifecycleOwner, { items ->
            showAddedSuccess()
            findNavController().navigate(
                R.id.action_addDvrFragment_to_CFTVMainFragment,
                Bundle(0).apply {
                    putString("dvr_serial", serialNumber)
                    putSerializable("STREAM_MODE", StreamMode.LIVE)
                    putParcelableArrayList("SELECTED_CAMERAS", ArrayList(items))
                    putInt("backPathId", R.id.nav_cameras)
                    putInt("dvr_channel", 1)
                }
            )
        })

    }

    override fun onCredentialsReceived(credentials: LongseCameraCredentials) {

        // The result is handled by CredentialsListener, which carries the credentials on to the
        // next screen.
        useCase.fetchCameras(credentials.serial, AccountUtils.getAccountEmail(context), false)
            .observeData(viewLifecycleOwner, CredentialsListener(credentials, this))

    }

    fun showErrorDialogInvalidData() {
        // The loading view shown by processQRCodeText is hidden before the dialog appears.
        hideLoading()

        showErrorDialog(
            AlertUtil.AlertConfig(
                message = R.string.dvr_error_invalid_serial_or_code_format,
                okButtonText = R.string.dialog_ok,
                neutralButtonText = R.string.dvr_dialog_btn_add_manually
            ),
            onDialogDismissed = {
                // Nothing to do when the dialog is dismissed.
            },
            onAlertCancelAction = {
                findNavController()
                    .navigate(R.id.action_addDvrFragment_to_manuallyAddDvrFragment, null)
            }
        )?.setOnDismissListener(ScanAddCFTVDismissListener(this))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToParent is false because the fragment attaches the returned root view itself.
        val inflate = ScannerBinding.inflate(inflater, container, false)
        binding = inflate
        barcodeView = inflate.cameraPreview
        inflate.cameraPreview.setStatusText("")
        // Restricting the decoder to QR codes means other barcode formats never reach the
        // callback.
        barcodeView!!.barcodeView.decoderFactory = DefaultDecoderFactory(listOf(BarcodeFormat.QR_CODE))
        // An empty Intent carries no extras, so the scanner keeps its default settings.
        barcodeView!!.initializeFromIntent(Intent())
        // Continuous decoding keeps delivering results until paused, which is why the callback
        // filters repeats and processQRCodeText pauses.
        barcodeView!!.decodeContinuous(barcodeCallback)
        return inflate.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // Releases the camera preview while the fragment is not in the foreground.
        barcodeView?.pause()
    }

    override fun onResume() {
        super.onResume()
        onErrorAcknowledged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.btIUnderstand.setOnClickListener(ViewClickDispatcher(this, 26))
        binding!!.btAddDvr.setOnClickListener(
            ActionClickListener(
                this,
                20
            )
        )
        // With the permission already granted nothing more is needed; otherwise either the
        // rationale dialog or the system request follows.
        val hasCameraPermission =
            ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

        if (hasCameraPermission) {
            return
        }

        // When the system offers a rationale, the user is sent to the app's settings page instead
        // of being asked again.
        if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            showErrorDialog(
                AlertUtil.AlertConfig(
                    message = R.string.camera_permission_is_necessary,
                    okButtonText = R.string.message_open_permissions,
                    neutralButtonText = R.string.message_not_now
                ),
                onDialogDismissed = {
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        // A "package" URI with this app's package name points the settings screen
                        // at this app's own details page.
                        data = Uri.fromParts("package", requireActivity().packageName, null)
                    }
                    startActivity(intent)
                }
            )
            return
        }
        cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
    }

    /**
     * Builds the Longse navigation bundle from the fetched cameras: the credentials always go in
     * as a one-element list, while cameras and the IS_DVR flag are added only when the list is
     * non-empty. For example, an empty result sends only the credentials and backPathId.
     */
    private class CredentialsListener(private val credentials: LongseCameraCredentials, private val fragment: ScanAddCFTVFragment) : Observer<List<CameraInfo>> {
        override fun onChanged(value: List<CameraInfo>) {
            val items = value as List<*>
            val bundle = Bundle().also {
                it.putSerializable(
                    "DEVICE_CREDENTIALS_LIST",
                    ArrayList<LongseCameraCredentials>(listOf(credentials))
                )
                it.putInt("backPathId", R.id.nav_cameras)
            }

            if (items.isNotEmpty()) {
                // The cast is unchecked because of type erasure, and the elements are put in the
                // bundle as Parcelable values.
                bundle.putParcelableArrayList("SELECTED_CAMERAS", ArrayList(items as List<Parcelable>))
                bundle.putBoolean("IS_DVR", true)
            }


            fragment.findNavController().navigate(
                R.id.action_manuallyAddDvrFragment_to_LongseMainFragment,
                bundle
            )
        }

    }

    companion object {
        private val NO_FLAGS: Int = 0
    }
}
