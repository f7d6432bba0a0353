/*
 * Scans QR codes with the camera and reduces each code's text to its digits. It then goes to the
 * model selection screen with that serial and the model and connection mode held in
 * CheckSerialViewModel. onViewCreated fills model and mode from the arguments, using defaults when
 * they are missing, and asks for camera permission when it is not granted. The scanner is paused
 * and resumed along with the fragment.
 */
package br.virtus.jfl.amiot.ui.qrcode

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.SoltaVoModel
import br.virtus.jfl.amiot.domain.ConnectionMode
import com.google.android.material.snackbar.Snackbar
import com.google.zxing.BarcodeFormat
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import br.virtus.jfl.amiot.databinding.FragmentCheckSerialBinding
import org.koin.android.ext.android.inject

class CheckSerialFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroy; the `!!` uses depend on being called between
     * those two points.
     */
    private var binding: FragmentCheckSerialBinding? = null
    private var barcodeView: DecoratedBarcodeView? = null
    /**
     * Injected through Koin; it holds the scan count and the chosen model and connection mode.
     */
    private val viewModel: CheckSerialViewModel by inject()

    /**
     * decodeContinuous calls this for each decoded QR code, so it can fire many times while the
     * camera stays open.
     */
    private val barcodeListener: BarcodeCallback = object : BarcodeCallback {
        override fun barcodeResult(result: BarcodeResult) {
            if (result.text == null) return

            val qrCode: String = result.text

            // Increment scan count
            viewModel.scanCount.value = viewModel.scanCount.value!! + 1

            Log.d("QRCodeRead: ", qrCode)

            // Example: "SN 12-34 AB5" becomes "SN12-34AB5" and then "12345". A code with no digits
            // gives an empty serial, and that empty serial is still sent.
            var serial = qrCode.replace(Regex("\\s+"), "")
            serial = serial.replace(Regex("\\D+"), "")

            Log.d("QRCodeRead sent: ", serial)

            Log.d("CheckSerialFrag", "onSerialChecked() called with: serial = [$serial]")
            // Model and mode can be null here if the fragment received no arguments.
            val bundle = bundleOf(
                "INTENT_TYPE" to "QR_CODE",
                "SELECTED_SOLTAVO_CONNECTION_MODE" to viewModel.connectionMode.value,
                "SELECTED_SOLTAVO_MODEL" to viewModel.soltaVoModel.value,
                "SELECTED_SOLTAVO_SERIAL_NUMBER" to serial
            )
            // Once the first navigation leaves this destination, later scans no longer find the
            // action and return here, so navigate is not called again from the wrong place.
            findNavController().currentDestination
                ?.getAction(R.id.action_checkSerialFragment_to_selectSoltaVoModelFragment) ?: return
            findNavController().navigate(
                R.id.action_checkSerialFragment_to_selectSoltaVoModelFragment,
                bundle
            )
        }

        // Candidate points are not drawn or used.
        override fun possibleResultPoints(resultPoints: List<ResultPoint>) = Unit
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_check_serial, container, false)

        binding = FragmentCheckSerialBinding.bind(root)
        barcodeView = binding!!.qrDecoderView

        // Clears the prompt text the scanner view shows by default.
        barcodeView!!.setStatusText("")

        val formats = listOf(BarcodeFormat.QR_CODE)
        // Only QR codes are decoded; other barcode formats are ignored.
        barcodeView!!.barcodeView.decoderFactory = DefaultDecoderFactory(formats)
        val intent = Intent()
        // An empty Intent has no scan extras, so the view keeps its default settings.
        barcodeView!!.initializeFromIntent(intent)
        // Decoding starts here, but the camera itself runs only between onResume and onPause.
        barcodeView!!.decodeContinuous(barcodeListener)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // barcodeView is null only before onCreateView, so the safe call skips that case.
        barcodeView?.pause()
    }

    override fun onResume() {
        super.onResume()
        barcodeView?.resume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding!!.btIKnow) {
            setOnClickListener {
                findNavController().navigateUp()
            }
        }
        val intentData = arguments

        // Arguments are read only when the bundle is non-null and not empty; missing keys fall
        // back to IOT_SMART_CLOUD_18 and ConnectionMode.IOT.mode.
        intentData?.takeIf { !it.isEmpty }?.let {
            viewModel.soltaVoModel.value = it.getString(
                "SELECTED_SOLTAVO_MODEL",
                SoltaVoModel.IOT_SMART_CLOUD_18.toString()
            )
            viewModel.connectionMode.value =
                it.getString("SELECTED_SOLTAVO_CONNECTION_MODE", ConnectionMode.IOT.mode)
        }

        //Verify if we have the permission to use the camera
        val permissionCheck = ContextCompat.checkSelfPermission(
            requireContext(), Manifest.permission.CAMERA
        )
        val cameraPermissionGranted = PackageManager.PERMISSION_GRANTED
        // Nothing further happens here when the camera permission is already granted.
        if (permissionCheck != cameraPermissionGranted) {
            val shouldShowRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(
                    requireActivity(), Manifest.permission.CAMERA
                )
            // True when the user denied the permission before, so the reason is shown and the
            // request waits until OK is tapped.
            if (shouldShowRationale) {
                try {
                    //Snackbar to explain why the permission is needed
                    Snackbar.make(
                        view,
                        getString(R.string.require_camera_permission),
                        Snackbar.LENGTH_LONG
                    )
                        .setAction("OK") {
                            ActivityCompat.requestPermissions(
                                requireActivity(), arrayOf(Manifest.permission.CAMERA), 0
                            )
                        }
                        .show()
                } catch (e: Exception) {
                    // A failure while building the Snackbar or requesting permission is only
                    // logged.
                    Log.e("CheckSerialFrag", "requestCameraPermission: ", e)
                }
            } else {
                // request permission
                Snackbar.make(
                    view,
                    getString(R.string.camera_permision_not_available),
                    Snackbar.LENGTH_SHORT
                )
                    .show()
                // Without a rationale, the request is made at once after a short notice, with
                // request code 0.
                ActivityCompat.requestPermissions(
                    requireActivity(), arrayOf(Manifest.permission.CAMERA), 0
                )
            }
        }
    }
}
