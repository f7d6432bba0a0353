/*
 * Runs the fifth step of the billing setup wizard, where the user picks a company logo, keeps one
 * or falls back to the default. It also works as a standalone logo editor when the EDIT_MODE
 * argument is true. onViewCreated reads that argument, paints the preview panels from colors in
 * the shared BillingServiceViewModel and wires the checkbox, panel and submit listeners, while the
 * picker launcher checks and stores a chosen file. Logo state lives both in the logoBytes and
 * logoUri fields and in the view model's logoUri, companyLogoBytes and logoUrl, and each listener
 * updates both. In edit mode, submit starts a chain that handleBillingStatus finishes: an upload
 * or default-logo status triggers createCompany, and both success and failure navigate back to the
 * edit screen.
 */
package br.virtus.jfl.amiot.billing.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.cardview.widget.CardView
import androidx.core.graphics.toColorInt
import androidx.core.view.MenuProvider
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.binding.BillingServiceStepFiveFragmentBinding
import br.virtus.amiot.utils.AlertUtil
import br.virtus.amiot.utils.BitmapUtils
import br.virtus.amiot.utils.AccountUtils
import br.virtus.amiot.utils.hideLoading
import br.virtus.amiot.utils.showLoadingRes
import br.virtus.jfl.amiot.ActionClickListener
import br.virtus.jfl.amiot.R
import com.bumptech.glide.Glide
import com.github.dhaval2404.imagepicker.ImagePicker
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import java.io.FileNotFoundException

class BillingServiceStepFiveFragment : Fragment() {
    /**
     * Set from the EDIT_MODE argument in onViewCreated. False means the wizard flow; true means
     * the logo editor that saves on submit.
     */
    var editMode: Boolean = false
    /**
     * Card color of panelTwo. In the wizard it comes from the view model's subtitleSize value; in
     * edit mode it is parsed from primaryColor.
     */
    internal var sendColor: Int = 0
    /** The primary color's palette position, as step four's picker stored it. */
    internal val sendPosition: Int? get() = viewModel.bodySize.value

    private var _binding: BillingServiceStepFiveFragmentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, since _binding is null outside that
     * window and the !! throws.
     */
    val binding get() = _binding!!
    /**
     * PNG bytes of the current logo, or null when none is chosen or the default is kept. They are
     * copied into companyLogoBytes before leaving the step.
     */
    private var logoBytes: ByteArray? = null
    /**
     * Non-null only after a file is picked in this view. Edit-mode submit uses it to choose
     * between an upload and a plain company save.
     */
    private var logoUri: Uri? = null
    private val unsetValue = -1

    val viewModel:BillingServiceViewModel by sharedViewModel()

    private val defaultLogoRes = R.drawable.ic_outline_image_24

    /**
     * Registered as a property initializer, so the registration happens while the fragment is
     * being created, as registerForActivityResult requires. The progress indicator is hidden at
     * the end whatever the result code.
     */
    private val pickImageLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                Log.d(TAG, "launcher RESULT_OK")
                val uri: Uri = result.data?.data!!

                // Validate the file size before processing (must be under 6 MB)
                val fileSizeBytes: Long = run {
                    // The size comes first from the asset file descriptor. If opening fails, or
                    // its length is -1 (unknown length), content URIs fall back to the
                    // OpenableColumns.SIZE column, and -1 is kept when both miss.
                    val cr = requireActivity().contentResolver
                    var size = -1L
                    try {
                        cr.openAssetFileDescriptor(uri, "r")?.use { afd ->
                            size = afd.length
                        }
                    } catch (_: FileNotFoundException) {
                        // Ignora e tenta fallback com query
                    }
                    if (size == -1L && uri.scheme.equals("content")) {
                        cr.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)?.use { cursor ->
                            val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                            if (sizeIndex != -1) {
                                // A failing read on an empty cursor is caught below, so size keeps
                                // its earlier value.
                                cursor.moveToFirst()
                                try {
                                    size = cursor.getLong(sizeIndex)
                                } catch (_: Throwable) {
                                    // Ignora
                                }
                            }
                        }
                    }
                    size
                }
                // Integer division truncates. A 5.9 MB file gives 5 and is accepted, while exactly
                // 6 MB (6,291,456 bytes) gives 6 and is rejected.
                val sizeMb = fileSizeBytes / (1024 * 1024)
                if (sizeMb < 0 || sizeMb >= 6) {
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.upload_logo_error_msg),
                        Toast.LENGTH_LONG
                    ).show()
                    // Do not proceed with the selected file
                } else {
                    // If the box was checked, unchecking it fires its change listener, which clears
                    // the logo state and disables submit when logoUrl is empty: it runs before the
                    // new file is stored, and submit is re-enabled below.
                    (binding.statusText as CompoundButton).isChecked = false
                    // Stored after the uncheck above, so the checkbox listener cannot clear the
                    // new URI.
                    logoUri = uri
                    viewModel.logoUri.value = uri

                    // Create scaled bitmap to be displayed
                    val bitmap = BitmapUtils.decodeScaledBitmap(requireContext(), uri)

                    // If decoding returns null, no bytes are set but submit is still enabled.
                    // Wizard submit later rebuilds the bytes from the URI with
                    // BitmapUtils.getBytes.
                    bitmap?.let {
                        logoBytes = BitmapUtils.toPngBytes(bitmap)
                        viewModel.companyLogoBytes.value = logoBytes!!
                        Glide.with(this)
                            .load(logoBytes)
                            .into(binding.logoView)
                    }
                    binding.submitButton.isEnabled = true
                    binding.footerText.text = getString(R.string.selectedFileLabel)
                }
            }
            (binding.progressIndicator as View).isGone = true
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = BillingServiceStepFiveFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not hold the destroyed view hierarchy.
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Page counter shown in the toolbar
        requireActivity().addMenuProvider(object : MenuProvider {
            // Gives the counter item the page_indicator view and writes this step's position. The
            // provider is removed when the view lifecycle ends.
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_billing_counter, menu)
                val menuItem = menu.findItem(R.id.counter)
                menuItem.setActionView(R.layout.page_indicator)

                val actionView = menuItem.actionView
                val counterTextView: TextView? =
                    actionView?.findViewById<TextView?>(R.id.tv_counter)

                counterTextView?.text = "5 / 8"

                if (!editMode) menuItem.isVisible = true
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                return false
            }
        }, viewLifecycleOwner)

        arguments?.let {
            // A missing key reads as false, so the wizard flow is the default.
            editMode = it.getBoolean("EDIT_MODE")
        }
        if (editMode) {
            binding.submitButton.setText(R.string.finish)
        }

        if (!editMode) {
            // The !! requires subtitleSize to be set by an earlier step. Its value is turned into
            // an Int and used directly as a color.
            sendColor = viewModel.subtitleSize.value!!.toInt()
            (binding.panelTwo as CardView).setCardBackgroundColor(sendColor)
        }

        if (editMode) {
            // Each primaryColor emission recolors panelTwo and reloads the stored logo for the
            // account e-mail. toColorInt throws on a string it cannot parse.
            viewModel.primaryColor.observe(viewLifecycleOwner) {
                sendColor = it.toColorInt()
                (binding.panelTwo as CardView).setCardBackgroundColor(sendColor)

                val email = AccountUtils.getAccountEmail(requireContext())
                logoBytes = AccountUtils.getLogoImage(requireContext(), email)
                updateLogoPreview()

                // With no remote logo URL, checking the box fires its listener when the state
                // changes. That listener resets every logo field to the default, including the
                // bytes just loaded.
                if ((viewModel.logoUrl.value ?: "").isBlank()) {
                    (binding.statusText as CompoundButton).isChecked = true
                }
            }
        } else {
            // Coming back to this step in the wizard restores the earlier choice and allows submit
            // without a new pick.
            if (viewModel.companyLogoBytes.value != null) {
                binding.submitButton.isEnabled = true
                val bitmap = viewModel.getCompanyLogo()
                BitmapUtils.loadImage(requireContext(), bitmap, binding.logoView, false)
            } else {
                Glide.with(this)
                    .load(defaultLogoRes)
                    .into(binding.logoView)
            }
        }

        // In the wizard, a white entry background is shown as dark gray on panels three and four,
        // for example "#FFFFFF" becomes DKGRAY; edit mode uses the color as it is.
        viewModel.entryBackgroundColor.observe(viewLifecycleOwner) {
            if (!editMode) {
                if (it.toColorInt() == Color.WHITE) {
                    (binding.panelFour as CardView).setCardBackgroundColor(Color.DKGRAY)
                    (binding.panelThree as CardView).setCardBackgroundColor(Color.DKGRAY)
                    return@observe
                }
            }
            (binding.panelFour as CardView).setCardBackgroundColor(it.toColorInt())
            (binding.panelThree as CardView).setCardBackgroundColor(it.toColorInt())
        }

        viewModel.entryTextColor.observe(viewLifecycleOwner) {
            binding.titleText.setTextColor(it.toColorInt())
            binding.subtitleText.setTextColor(it.toColorInt())
        }

        (binding.statusText as CompoundButton).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Checked means use the default logo. Every logo source is cleared, including the
                // remote logoUrl, and submit stays allowed.
                logoBytes = null
                logoUri = null
                viewModel.companyLogoBytes.value = null
                viewModel.logoUri.value = null
                viewModel.logoUrl.value = null
                binding.logoView.setImageResource(defaultLogoRes)
                binding.footerText.text = getString(R.string.selectedFileLogoDefault)
                binding.submitButton.isEnabled = true
            } else {
                // Unchecking with no remote URL leaves nothing to show, so submit stays disabled
                // until a file is picked. With a logoUrl, the existing remote logo still counts.
                if ((viewModel.logoUrl.value ?: "").isEmpty()) {
                    viewModel.companyLogoBytes.value = null
                    logoBytes = null
                    logoUri = null
                    viewModel.logoUri.value = null
                    binding.submitButton.isEnabled = false
                } else {
                    binding.submitButton.isEnabled = true
                }
            }
        }

        binding.panelOne.setOnClickListener {
            // Opens the gallery picker, whose result arrives in pickImageLauncher.
            selectImageForUser()
        }


        val actionListener = View.OnClickListener {
            binding.footerText.clearFocus();
            // Edit mode: checked deletes the logo (uploadImage with no file stores the default), no
            // new file keeps the current one and only saves the company, a new file is uploaded in
            // its place.
            if (editMode) {
                if ((binding.statusText as CompoundButton).isChecked) {
                    viewModel.uploadImage()
                } else if (logoUri == null) {
                    viewModel.createCompany()
                } else {
                    viewModel.uploadImage()
                }
                return@OnClickListener
            }

            // The wizard goes on to step six; the company is saved at its end (step seven or eight).
            if ((binding.statusText as CompoundButton).isChecked) {
                ActionClickListener(this, 3).onClick(it)
            } else {
                // Build the logo bytes from the picked image if they are still missing
                if (logoUri != null) {
                    if (logoBytes == null) {
                        // Reached when decoding in the launcher gave no bitmap. The bytes are then
                        // read from the view model's URI.
                        logoBytes = viewModel.logoUri.value?.let {
                            BitmapUtils.getBytes(
                                requireContext(),
                                it
                            )
                        }
                    }
                    // Only a newly picked file is pushed here. Without one, companyLogoBytes keeps
                    // whatever an earlier visit stored.
                    viewModel.companyLogoBytes.value = logoBytes!!
                }

                ActionClickListener(this, 3).onClick(it)
            }
        }
        binding.submitButton.setOnClickListener(actionListener)

        subscribeToModel()
    }

    private fun subscribeToModel() {
        // Observed with viewLifecycleOwner, so statuses stop arriving once the view is destroyed.
        viewModel.statusLiveData.observe(viewLifecycleOwner) { status: BillingServiceStatus ->
            Log.d(TAG, "subscribeToModel() called with: status = $status")
            handleBillingStatus(status)
        }
    }

    private fun handleBillingStatus(status: BillingServiceStatus) {
        when (status) {
            BillingIdle -> {
                Log.d(TAG, "subscribeToModel(): status is BillingIdle")
                hideLoading()
            }

            BillingLoading -> {
                Log.d(TAG, "subscribeToModel(): status is BillingLoading")
                showLoadingRes(R.string.hint_please_wait)
            }

            // Both the default-logo and the uploaded-logo outcomes continue by saving the company.
            // That save reports back as CompanyCreatedOrUpdated or Fail.
            LogoDefault -> {
                Log.d(TAG, "subscribeToModel(): status is LogoDefault")
                viewModel.createCompany()
            }

            LogoUploaded -> {
                Log.d(TAG, "subscribeToModel(): status is LogoUploaded")
                viewModel.createCompany()
            }

            CompanyCreatedOrUpdated -> {
                Log.d(TAG, "subscribeToModel(): status is CompanyCreatedOrUpdated")

                hideLoading()

                Toast.makeText(
                    requireContext(),
                    getString(R.string.company_edit_text),
                    Toast.LENGTH_SHORT
                ).show()

                // Navigate back to the edit screen
                lifecycleScope.launchWhenStarted {
                    // launchWhenStarted holds the navigation until the lifecycle is at least
                    // STARTED.
                    findNavController().navigate(R.id.action_billingServiceStepFiveFragment_to_billingServiceEditFragment)
                }
            }

            Fail -> {
                Log.d(TAG, "subscribeToModel(): status is Fail")

                hideLoading()
                (binding.progressIndicator as View).isGone = true
                Log.e(TAG, "Error on update")

                // The alert cannot be cancelled, so the user must confirm it. Its callback then
                // returns to the edit screen, the same as on success.
                val alertConfig = AlertUtil.AlertConfig(R.string.msg_failure_to_update_company, cancelable = false)
                AlertUtil.showAlert(requireContext(), alertConfig) {
                    // Navigate back to the edit screen
                    lifecycleScope.launchWhenStarted {
                        findNavController().navigate(R.id.action_billingServiceStepFiveFragment_to_billingServiceEditFragment)
                    }
                }
            }

            // The purchase statuses of the shared view model mean nothing on this step.
            else -> Unit
        }
    }

    /**
     * Called in edit mode after the stored logo is read. logoUri is copied as it stands, which is
     * null unless a file was picked in this view.
     */
    fun updateLogoPreview() {
        if (logoBytes != null) {
            viewModel.logoUri.value = logoUri
            viewModel.companyLogoBytes.value = logoBytes!!

            Glide.with(this)
                .load(logoBytes)
                .into(binding.logoView)

            binding.footerText.text = getString(R.string.selectedFileLabel)
        } else {
            // Without bytes, only the placeholder is shown and view model state is left untouched.
            Glide.with(this)
                .load(defaultLogoRes)
                .into(binding.logoView)
        }
    }

    internal fun selectImageForUser() {
        // Limits the picker to the gallery with a square crop and a compress value of 2048. The
        // progress indicator shown after launch is hidden again by the launcher callback.
        ImagePicker.with(requireActivity())
            .galleryOnly()
            .cropSquare()
            .compress(2048)
            .createIntent { intent ->
                pickImageLauncher.launch(intent)
                (binding.progressIndicator as View).isVisible = true
            }

    }

    companion object {
        /**
         * Kept to 23 characters, the tag length limit Log enforces on older Android versions.
         */
        private const val TAG = "BillingServiceStepFiveF"
    }
}
