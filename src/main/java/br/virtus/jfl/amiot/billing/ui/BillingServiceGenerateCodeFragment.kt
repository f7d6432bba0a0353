/*
 * Shows the user a company code and a QR code for a sharing link, all driven by the status
 * LiveData of the injected view model. onCreateView inflates the layout and packs its views into
 * the binding. onViewCreated then registers the status observer and the click listeners, and calls
 * fetchCompany. On success the observer formats the code, builds the link, draws the QR bitmap,
 * saves it as a PNG and keeps shareLink and shareUri. Loading states open the WaitDialog held in
 * loadingDialog, and success and failure states close it.
 */
package br.virtus.jfl.amiot.billing.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import br.virtus.amiot.utils.PictureUtil
import br.virtus.amiot.utils.showResourceDialog
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.ViewClickDispatcher
import br.virtus.jfl.amiot.ui.dialogs.WaitDialog
import app.binding.ZoomControlsBinding
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import navigation.NavigationHelper
import org.koin.android.ext.android.inject
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class BillingServiceGenerateCodeFragment : Fragment() {

    // ViewModel
    val viewModel: BillingServiceGenerateCodeViewModel by inject()

    /**
     * Set in onCreateView and cleared in onDestroy, but read with !! in showCompanyCode, the
     * observer and onViewCreated, so any use outside that window throws a NullPointerException.
     */
    private var binding: ZoomControlsBinding? = null

    // Loading dialog
    var loadingDialog: WaitDialog? = null

    // Object for internal states
    var shareUri: Uri? = null
    /**
     * shareLink and shareUri stay null until a FetchCompanyCodeSuccess arrives with a non-empty
     * code; shareUri also stays as it was if no picture path is returned or the file write fails.
     */
    var shareLink: String? = null

    /**
     * Accepts only codes of exactly nine characters; any other length, including empty, shows a
     * blank placeholder laid out with the same dashes.
     */
    private fun showCompanyCode(code: String) {
        var formatedCode = ""

        if (code.length != 9) {
            formatedCode = "    -     -    "
            (binding!!.glZoomOutBottom as AppCompatButton).text = formatedCode
            // The placeholder itself is stored in viewModel.companyCode, so a code of the wrong
            // length is not kept.
            viewModel.companyCode = formatedCode
        } else {
            // The view model keeps the raw code while the button shows the grouped form.
            viewModel.companyCode = code

            val l = code.subSequence(0, 3)
            val m = code.subSequence(3, 6)
            val r = code.subSequence(6, 9)

            // For example "123456789" is split into "123", "456" and "789" and shown as "123 - 456
            // - 789".
            formatedCode = "$l - $m - $r"
            (binding!!.glZoomOutBottom as AppCompatButton).text = formatedCode
        }
    }


    //
    // Lifecycle methods and view setups
    //
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view: View =
            inflater.inflate(R.layout.billing_service_generate_code_fragment, container, false)

        // Every view of the layout is required
        val btNext = view.findViewById<AppCompatButton>(R.id.btNext)
            ?: missingView(view, R.id.btNext)
        // missingView returns Nothing, so each elvis either throws or yields a non-null view,
        // which the binding constructor needs.
        val btnCopyCode = view.findViewById<AppCompatButton>(R.id.btnCopyCode)
            ?: missingView(view, R.id.btnCopyCode)
        val btnGenerateCompanyCode = view.findViewById<AppCompatButton>(R.id.btnGenerateCompanyCode)
            ?: missingView(view, R.id.btnGenerateCompanyCode)
        val cardView = view.findViewById<CardView>(R.id.cardView5)
            ?: missingView(view, R.id.cardView5)
        val cardViewHeader = view.findViewById<CardView>(R.id.cardViewHeader)
            ?: missingView(view, R.id.cardViewHeader)
        // The result is discarded; the lookup only checks that the view is present in the layout.
        view.findViewById<ConstraintLayout>(R.id.cl1)
            ?: missingView(view, R.id.cl1)
        view.findViewById<ConstraintLayout>(R.id.clBody)
            ?: missingView(view, R.id.clBody)
        val qrCodeView = view.findViewById<ImageView>(R.id.qrCodeView)
            ?: missingView(view, R.id.qrCodeView)
        view.findViewById<TextView>(R.id.textView20)
            ?: missingView(view, R.id.textView20)
        val textViewQrCode = view.findViewById<TextView>(R.id.textViewQrCode)
            ?: missingView(view, R.id.textViewQrCode)
        val viewBottomBtn = view.findViewById<View>(R.id.viewBottomBtn)
            ?: missingView(view, R.id.viewBottomBtn)

        // A layout whose root is not a ConstraintLayout makes this cast throw ClassCastException.
        val root = view as ConstraintLayout
        // Arguments are positional, so their order must match the parameter order of the
        // ZoomControlsBinding constructor.
        binding = ZoomControlsBinding(
            root,
            btNext,
            btnCopyCode,
            btnGenerateCompanyCode,
            cardView,
            cardViewHeader,
            qrCodeView,
            textViewQrCode,
            viewBottomBtn
        )

        return root
    }

    private fun missingView(view: View, id: Int): Nothing {
        // getResourceName gives the full "package:id/name" form, so the error names the missing
        // view.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroy() {
        // The binding is only released here, at fragment destruction, not when the view is
        // destroyed.
        super.onDestroy()
        // Setting all custom views to null
        this.binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // LiveData delivers each status to this observer on the main thread, only while
        // viewLifecycleOwner is at least started.
        super.onViewCreated(view, savedInstanceState)

        // Binding livedata views to values
        val generateCodeStatusObserver = Observer<GenerateCodeStatus> { change ->
            when (change) {
                is CompanyCodeGenerationSuccess -> {
                    Log.d(TAG, "handleCodeGenerationSuccess::null")
                    val codeToShow: String? = null
                    showCompanyCode(codeToShow ?: "")
                }

                CompanyNotFound -> {
                    Log.d(TAG, "handleCompanyCodeGenerationFailure")
                    // The loading dialog is closed before the not-found dialog opens; confirming
                    // that dialog runs navigateToSettingsPage.
                    ThreadUtils.runOnUiThread(::dismissLoading)
                    Log.e(TAG, "navegar para Settings Fragment")
                    showResourceDialog(
                        requireContext(),
                        R.string.service_provider_company_not_found,
                        ::navigateToSettingsPage
                    )

                }

                EmptyCompanyCode -> {
                    Log.d(TAG, "handleEmptyCompanyCodeFailure")
                    ThreadUtils.runOnUiThread(::dismissLoading)
                }

                is FetchCompanyCodeSuccess -> {
                    val companyCode = change.code
                    Log.d(TAG, "handleCompanyCodeFetchingSuccess::$companyCode")
                    // An empty code is not shown; instead it asks the view model to fetch again,
                    // which is expected to post a new status.
                    if (companyCode.isNotEmpty()) {
                        // getting generated company code
                        showCompanyCode(companyCode)

                        // prepare the link for user sharing
                        val link = "https://" +
                                requireContext().getString(R.string.APP_LINK_URL) +
                                "/?company_code=$companyCode"

                        // shareLink must be set before encode, which reads it as the QR content.
                        shareLink = link


                        //
                        // QRCODE GENERATION
                        val displayMetrics: DisplayMetrics = DisplayMetrics()
                        // Screen metrics are taken from the activity's default display, so the QR
                        // size follows the device width.
                        requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)

                        // width and height will be the same
                        val qrCodeSize: Int = displayMetrics.widthPixels / 2

                        // Object representing the QrCode
                        val hints = HashMap<EncodeHintType, Any?>()
                        // Sets a quiet zone of one module around the symbol, narrower than the
                        // writer's default.
                        hints[EncodeHintType.MARGIN] = 1

                        val writer = QRCodeWriter()
                        // The writer scales the symbol to fill the requested size, so the matrix
                        // has exactly qrCodeSize columns and rows.
                        val bitMatrix : BitMatrix =
                            writer.encode(shareLink, BarcodeFormat.QR_CODE, qrCodeSize, qrCodeSize, hints)

                        // RGB_565 has no alpha channel, which is enough for two opaque colours and
                        // uses half the memory of ARGB_8888.
                        val redrawnQrCode = Bitmap.createBitmap(qrCodeSize, qrCodeSize, Bitmap.Config.RGB_565)
                        // Every pixel is set one by one on the main thread; at 540 px that is
                        // 291,600 setPixel calls.
                        for (x in 0 until qrCodeSize) {
                            for (y in 0 until qrCodeSize) {
                                if (bitMatrix[x, y]) {
                                    redrawnQrCode.setPixel(x, y, Color.BLACK)
                                } else {
                                    redrawnQrCode.setPixel(x, y, Color.WHITE)
                                }
                            }
                        }
                        (binding!!.imageView20 as ImageView).setImageBitmap(redrawnQrCode)

                        // preparing the bitmap for file share
                        val picturePath: String? = PictureUtil.createPictureFilePath(requireContext())
                        // When no path is returned the file step is skipped and shareUri keeps its
                        // previous value.
                        if (null != picturePath) {
                            val file = File(picturePath)
                            try {
                                // use closes the stream even if compress throws; PNG is lossless,
                                // so the quality argument 90 has no effect.
                                FileOutputStream(file).use { fileOutputStream ->
                                    redrawnQrCode.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream)
                                    fileOutputStream.flush()
                                }

                                // FileProvider only accepts an authority declared by a provider in
                                // the app manifest; otherwise getUriForFile throws
                                // IllegalArgumentException, which this catch does not handle.
                                shareUri = FileProvider.getUriForFile(
                                    requireContext(),
                                    "br.virtus.jfl.amiot.fileprovider",
                                    file
                                )
                            } catch (e: IOException) {
                                // A write failure is only logged; the QR code is still shown, but
                                // it can't be shared as a file.
                                Log.d(TAG, "IOException while trying to write file for sharing: " + e.message)
                            }
                        }


                        // The dialog is closed whether or not the file was written.
                        ThreadUtils.runOnUiThread(::dismissLoading)
                    } else {
                        // an empty code triggers a new fetch
                        viewModel.fetchCompanyCode()
                    }
                }

                IdleGenerateCodeStatus -> {
                    Log.d(TAG, "IdleGenerateCodeStatus")
                }

                LoadingGenerateCodeStatus -> {
                    val message = getString(R.string.hint_please_wait)

                    try {
                        // requireActivity throws if the fragment is detached; that failure is
                        // caught and logged.
                        showLoadingDialog(requireActivity(), message)
                    } catch (exception: java.lang.Exception) {
                        Log.e(TAG, "showLoading: ${exception.message}")
                    }
                }

                CompanyUnknownError -> {
                    Log.e(TAG, "handleCompanyUnknownError")
                    ThreadUtils.runOnUiThread(::dismissLoading)
                }
            }
        }
        // Observing
        viewModel.status.observe(viewLifecycleOwner, generateCodeStatusObserver)

        // Binding views to onClick callbacks
        (this.binding!!.glZoomOutBottom as AppCompatButton).setOnClickListener(GenerateCodeClickListener(this, 0))

        (this.binding!!.glZoomOutTop as AppCompatButton).setOnClickListener(ViewClickDispatcher(this, 4))

        (this.binding!!.glZoomInTop as AppCompatButton).setOnClickListener(GenerateCodeClickListener(this, 1))


        // Starting an async procedure to fetch companies
        this.viewModel.fetchCompany()
    }

    //
    // Navigation Methods
    //
    private fun navigateToSettingsPage() {
        Log.d("CompanyAssociationListFragment", "Navigate to Settings Page")
        // The action ID must exist in the navigation graph from this destination, or navigate
        // throws IllegalArgumentException.
        NavigationHelper.findNavController(this).navigate(
            R.id.action_billingServiceGenerateCodeFragment_to_navigation_settings,
            null,
            null
        )
    }

    /**
     * Does nothing when msg is null; otherwise it asks the factory for a dialog and replaces
     * loadingDialog with the result.
     */
    private fun showLoadingDialog(act: FragmentActivity, msg: String?) {
        try {
            if (msg != null) {
                val fm: FragmentManager = act.supportFragmentManager

                // Creating dialog
                // using singleton/factory constructed objects: WaitDialog.
                loadingDialog = WaitDialog
                    .WaitDialogFactory.newInstance(fm, msg)

                // If loadingDialog were null, the !! below would throw, and the outer catch would
                // only log it.
                val added = this.loadingDialog?.isAdded
                // Showing only when the dialog is not yet added keeps an instance that is already
                // shown from being added twice.
                if (!added!!) {
                    loadingDialog?.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)
                    // Made non-cancelable, so back presses and outside touches don't close it;
                    // dismissLoading is the way it closes.
                    loadingDialog?.setCancelable(false)

                    loadingDialog?.let { dialog ->
                        dialog.showWithDefaults(
                            manager = act.supportFragmentManager
                        )
                    }
                }
            }
        } catch (exception: java.lang.Exception) {
            Log.e(TAG, "showLoading: ${exception.message}")
        }
    }


    private fun dismissLoading() {
        // Does nothing when no dialog was created or it is not added; dismissAllowingStateLoss
        // avoids an IllegalStateException if the activity state is already saved.
        if (null != loadingDialog &&
            (loadingDialog as WaitDialog).isAdded) {
            (loadingDialog as WaitDialog).dismissAllowingStateLoss()
        }
    }

    companion object {
        const val INIT_MARKER: Int = 0

        /**
         * Tag for the fragment's log messages.
         */
        private const val TAG = "BillingServiceGenerateCodeFragment"
    }
}
