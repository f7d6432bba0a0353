/*
 * Runs a billing setup screen that shows itself as page 4 of 8 and lets the user pick a primary
 * and a secondary color, previewed on a mock phone screen. onCreateView checks that each required
 * view exists and wraps the kept ones in a LoadingBinding. onViewCreated then wires the page
 * counter menu, the status observer, the two color pickers and the color observers. The pickers
 * write palette strings into the shared BillingServiceViewModel, and the observers on those values
 * repaint the preview and decide whether cancelButton is enabled. In edit mode the colors at entry
 * are saved, so navigateToEditFragment can recreate the activity when they changed before it
 * returns to the edit screen.
 */
package br.virtus.jfl.amiot.billing.ui

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.billing.model.subscription.isExpiredOrCancelled
import br.virtus.amiot.utils.AMUtils
import br.virtus.amiot.utils.AlertUtil
import br.virtus.amiot.utils.hideLoading
import br.virtus.amiot.utils.showLoadingRes
import app.binding.LoadingBinding
import app.dialogs.ColorPaletteAdapter
import graphics.DrawableTint
import navigation.NavigationHelper
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import player.ViewFinder

class BillingServiceStepFourFragment : Fragment() {

    /**
     * Read from the EDIT_MODE argument in onViewCreated; when true, cancelButton is always enabled
     * and shows the finish text, and the entry colors are saved for comparison.
     */
    var isEditMode: Boolean = false
    /**
     * Only valid between onCreateView and onDestroyView; every binding!! in the listeners and
     * observers relies on that window.
     */
    var binding: LoadingBinding? = null
    val viewModel: BillingServiceViewModel by sharedViewModel()


    /**
     * Each flag is true only when the matching color is set and is not white; outside edit mode
     * both must be true to enable cancelButton.
     */
    private var primaryColorSet: Boolean = false
    private var secondaryColorSet: Boolean = false
    var colorPicker: ColorPaletteAdapter? = null

    /**
     * Set only in edit mode, parsed from viewModel.entryBackgroundColor.
     */
    var entryBgColorInt: Int = 0

    companion object {
        private const val TAG = "BillingServiceStepFourF"
    }

    /**
     * Color ints taken from subtitleSize and titleSize on entering edit mode; -1 means nothing was
     * captured, and navigateToEditFragment compares these against the current values.
     */
    private var savedPrimaryColor: Int = -1
    private var savedSecondaryColor: Int = -1
    /**
     * Stays -1 unless the edit-mode subscriptionValidated observer sets it; it is passed as
     * defaultIndex to both pickers and checked by PrimaryColorPickerListener.
     */
    var entryBgColorPosition: Int = -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.billing_service_step_four_fragment, container, false)

        // The first required child that is missing aborts with its resource name
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: ${view.resources.getResourceName(id)}")

        val btNext = ViewFinder.findChildViewById(R.id.btNext, view) as AppCompatButton? ?: throw missingView(R.id.btNext)
        // Lookups whose result is not kept still abort here when the layout lacks that view.
        ViewFinder.findChildViewById(R.id.cardView2, view) as CardView? ?: throw missingView(R.id.cardView2)
        ViewFinder.findChildViewById(R.id.cardView3, view) as CardView? ?: throw missingView(R.id.cardView3)
        ViewFinder.findChildViewById(R.id.cl1, view) as ConstraintLayout? ?: throw missingView(R.id.cl1)
        ViewFinder.findChildViewById(R.id.cl2, view) as ConstraintLayout? ?: throw missingView(R.id.cl2)
        val clStatusBar = ViewFinder.findChildViewById(R.id.clStatusBar, view) as ConstraintLayout? ?: throw missingView(R.id.clStatusBar)
        val clStatusBattery = ViewFinder.findChildViewById(R.id.clStatusBattery, view) as ImageView? ?: throw missingView(R.id.clStatusBattery)
        val clStatusCellular = ViewFinder.findChildViewById(R.id.clStatusCellular, view) as ImageView? ?: throw missingView(R.id.clStatusCellular)
        val clStatusClock = ViewFinder.findChildViewById(R.id.clStatusClock, view) as TextView? ?: throw missingView(R.id.clStatusClock)
        val clStatusWifi = ViewFinder.findChildViewById(R.id.clStatusWifi, view) as ImageView? ?: throw missingView(R.id.clStatusWifi)
        val clToolbar = ViewFinder.findChildViewById(R.id.clToolbar, view) as ConstraintLayout? ?: throw missingView(R.id.clToolbar)
        val clToolbarBack = ViewFinder.findChildViewById(R.id.clToolbarBack, view) as ImageView? ?: throw missingView(R.id.clToolbarBack)
        val clToolbarTitle = ViewFinder.findChildViewById(R.id.clToolbarTitle, view) as TextView? ?: throw missingView(R.id.clToolbarTitle)
        ViewFinder.findChildViewById(R.id.ivCameras, view) as ImageView? ?: throw missingView(R.id.ivCameras)
        val ivHome = ViewFinder.findChildViewById(R.id.ivHome, view) as ImageView? ?: throw missingView(R.id.ivHome)
        ViewFinder.findChildViewById(R.id.ivNotifications, view) as ImageView? ?: throw missingView(R.id.ivNotifications)
        val ivPrimaryColor = ViewFinder.findChildViewById(R.id.ivPrimaryColor, view) as ImageView? ?: throw missingView(R.id.ivPrimaryColor)
        val ivSecondaryColor = ViewFinder.findChildViewById(R.id.ivSecondaryColor, view) as ImageView? ?: throw missingView(R.id.ivSecondaryColor)
        ViewFinder.findChildViewById(R.id.ivSettings, view) as ImageView? ?: throw missingView(R.id.ivSettings)
        val loading = ViewFinder.findChildViewById(R.id.loading, view) as ProgressBar? ?: throw missingView(R.id.loading)
        ViewFinder.findChildViewById(R.id.textView20, view) as TextView? ?: throw missingView(R.id.textView20)
        ViewFinder.findChildViewById(R.id.textView22, view) as TextView? ?: throw missingView(R.id.textView22)
        ViewFinder.findChildViewById(R.id.textView23, view) as TextView? ?: throw missingView(R.id.textView23)
        ViewFinder.findChildViewById(R.id.textView24, view) ?: throw missingView(R.id.textView24)
        ViewFinder.findChildViewById(R.id.textView26, view) ?: throw missingView(R.id.textView26)
        ViewFinder.findChildViewById(R.id.textView27, view) as TextView? ?: throw missingView(R.id.textView27)
        ViewFinder.findChildViewById(R.id.textView28, view) as TextView? ?: throw missingView(R.id.textView28)
        ViewFinder.findChildViewById(R.id.textView29, view) as TextView? ?: throw missingView(R.id.textView29)
        ViewFinder.findChildViewById(R.id.textView30, view) as TextView? ?: throw missingView(R.id.textView30)
        ViewFinder.findChildViewById(R.id.textView31, view) ?: throw missingView(R.id.textView31)
        // The layout root must be a ConstraintLayout, otherwise this cast throws
        // ClassCastException.
        val root = view as ConstraintLayout
        this.binding = LoadingBinding(
            root,
            btNext,
            clStatusBar,
            clStatusBattery,
            clStatusCellular,
            clStatusClock,
            clStatusWifi,
            clToolbar,
            clToolbarBack,
            clToolbarTitle,
            ivHome,
            ivPrimaryColor,
            ivSecondaryColor,
            loading
        )

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference so the fragment does not hold the destroyed view hierarchy.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val menuHost: MenuHost = requireActivity()
        // Registered with viewLifecycleOwner, so the provider is removed when the view is
        // destroyed and added again on the next onViewCreated.
        menuHost.addMenuProvider(object : MenuProvider {
            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                // Returning false leaves item clicks to other handlers; the counter is for display
                // only.
                return false
            }

            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                requireActivity().menuInflater.inflate(R.menu.menu_billing_counter, menu)
                val counterMenuItem = menu.findItem(R.id.counter)
                counterMenuItem.setActionView(R.layout.page_indicator)
                val view = counterMenuItem.actionView
                val statusTextView = view?.findViewById(R.id.tv_counter) as TextView?
                statusTextView?.text = "4 / 8"
                // Visibility is forced on only outside edit mode; in edit mode the item keeps the
                // state the menu resource gives it.
                if (!isEditMode) {
                    counterMenuItem.isVisible = true
                }
            }
        }, viewLifecycleOwner)

        viewModel.statusLiveData.observe(viewLifecycleOwner) { status ->
            Log.d(TAG, "subscribeToModel() called with: status = $status")
            // On Fail the alert cannot be dismissed, so OK, which navigates away, is the only way
            // out.
            if (status == BillingIdle) {
                Log.d(TAG, "subscribeToModel(): status is BillingIdle")
                hideLoading()
            } else if (status == BillingLoading) {
                Log.d(TAG, "subscribeToModel(): status is BillingLoading")
                showLoadingRes(R.string.hint_please_wait)
            } else if (status == LogoUploaded) {
                // The logo states are only logged; this screen does not react to them.
                Log.d(TAG, "subscribeToModel(): status is LogoUploaded")
            } else if (status == LogoDefault) {
                Log.d(TAG, "subscribeToModel(): status is LogoDefault")
            }
            else if (status == Fail) {
                Log.d(TAG, "subscribeToModel(): status is Fail")
                hideLoading()
                // Hides the progress bar directly as well as through hideLoading.
                binding!!.progressBar.visibility = View.GONE
                Log.e(TAG, "Error on update")
                val alert = AlertUtil.AlertConfig(
                    messageRes = R.string.msg_failure_to_update_company,
                    isDismissible = false
                )
                AlertUtil.showDialog(requireContext(), alert, onOk = {
                    navigateToEditFragment()
                })
            } else if (status == CompanyCreatedOrUpdated) {
                Log.d(TAG, "subscribeToModel(): status is CompanyCreatedOrUpdated")
                hideLoading()
                Toast.makeText(requireContext(), getString(R.string.company_edit_text), Toast.LENGTH_SHORT).show()
                // A successful save takes the same exit as OK on Fail, so navigateToEditFragment
                // runs in both outcomes.
                navigateToEditFragment()
            }
        }

        // A missing bundle leaves isEditMode false, and a bundle without the key also yields
        // false, the getBoolean default.
        arguments?.let { bundle ->
            isEditMode = bundle.getBoolean("EDIT_MODE")
        }

        if (isEditMode){
            binding!!.cancelButton.setText(R.string.finish)
            // Captures the colors at entry; a null value leaves the -1 sentinel in place.
            viewModel.subtitleSize.value?.let { savedPrimaryColor = it }
            viewModel.titleSize.value?.let { savedSecondaryColor = it }
        }

        // Both values must be non-null here, otherwise the !! throws NullPointerException before
        // any click listener is wired.
        Log.d(TAG, "setupObserver INT PRIMARY: ${viewModel.subtitleSize.value!!}")
        Log.d(TAG, "setupObserver INT SECONDARY : ${viewModel.titleSize.value!!}")

        // Next: step five, or in edit mode save the company (then back to the edit screen).
        binding!!.cancelButton.setOnClickListener(StepFourClickListener(this, 0))

        // The primary picker opens preselected at entryBgColorPosition, which is -1 outside edit
        // mode.
        binding!!.arrowRight.setOnClickListener {
            val primaryPickerListener = PrimaryColorPickerListener(this)
            AMColorPickerBottomSheet.show(
                activity = requireActivity(),
                colorSet = ColorSet.PRIMARY,
                colorPickerListener = primaryPickerListener,
                defaultIndex = entryBgColorPosition
            )
        }

        binding!!.spinnerIcon.setOnClickListener {
            // Opening the secondary picker refreshes the secondary flag from the current value; only
            // a chosen non-white color counts toward enabling cancelButton at 218.
            secondaryColorSet = viewModel.secondaryColor.value?.let { Color.parseColor(it) != Color.WHITE } ?: false
            val primaryPickerListener = SecondaryColorPickerListener(this, binding!!.spinnerIcon)
            AMColorPickerBottomSheet.show(
                activity = requireActivity(),
                colorSet = ColorSet.SECONDARY,
                colorPickerListener = primaryPickerListener,
                defaultIndex = entryBgColorPosition
            )
        }

        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so every
        // value posted here must be a valid color string; white counts as no color chosen.
        viewModel.primaryColor.observe(viewLifecycleOwner) {
            Log.d(TAG, "setupObserver primary : ${Color.parseColor(it)}")
            primaryColorSet = Color.parseColor(it) != Color.WHITE
            // Example: outside edit mode, with the primary red and the secondary still white, this
            // is false || (true && false), which is false, so the button stays disabled until a
            // secondary color is picked.
            val enableCancelButton = isEditMode || (primaryColorSet && secondaryColorSet)
            binding!!.cancelButton.isEnabled = enableCancelButton
            // A white value leaves the preview as it was instead of painting it white.
            if (Color.parseColor(it) != Color.WHITE){
                binding!!.arrowRight.setColorFilter(Color.parseColor(it))
                binding!!.resultLayout.setBackgroundColor(Color.parseColor(it))
                val darkerColor = AMUtils.darken(Color.parseColor(it))
                binding!!.contentLayout.setBackgroundColor(Color.parseColor(darkerColor))
                // Keeps subtitleSize in step with the shown primary color; navigateToEditFragment
                // compares it with savedPrimaryColor.
                viewModel.subtitleSize.value = Color.parseColor(it)
                // Luminance below 0.1 counts as dark: for #000000 it is 0, so text, icons and the
                // back arrow switch to white; for #FF0000 it is about 0.21, so they stay black.
                if (Color.luminance(Color.parseColor(it)) < 0.1) {
                    binding!!.titleText.setTextColor(Color.WHITE)
                    binding!!.errorIcon.setImageResource(R.drawable.ic_baseline_arrow_back_24_white)
                    binding!!.messageText.setTextColor(Color.WHITE)
                    binding!!.iconView.setColorFilter(Color.WHITE)
                    binding!!.checkIcon.setColorFilter(Color.WHITE)
                    binding!!.logoView.setColorFilter(Color.WHITE)
                } else {
                    binding!!.titleText.setTextColor(Color.BLACK)
                    binding!!.errorIcon.setImageResource(R.drawable.ic_baseline_arrow_back_24)
                    binding!!.messageText.setTextColor(Color.BLACK)
                    binding!!.iconView.setColorFilter(Color.BLACK)
                    binding!!.checkIcon.setColorFilter(Color.BLACK)
                    binding!!.logoView.setColorFilter(Color.BLACK)
                }

            }
        }

        // Works like the primary observer for the secondary color, but does not write titleSize;
        // SecondaryColorPickerListener sets that value.
        viewModel.secondaryColor.observe(viewLifecycleOwner) {
            Log.d(TAG, "setupObserver secondary : ${Color.parseColor(it)}")
            secondaryColorSet = Color.parseColor(it) != Color.WHITE
            val enableCancelButton = isEditMode || (primaryColorSet && secondaryColorSet)
            binding!!.cancelButton.isEnabled = enableCancelButton
            if (Color.parseColor(it) != Color.WHITE){
                Log.d(TAG, "setupObserver secondary: ${Color.parseColor(it)}")
                binding!!.spinnerIcon.setColorFilter(Color.parseColor(it))
                DrawableTint.tintDrawable(binding!!.arrowLeft.drawable, Color.parseColor(it))
            }
        }

        // These observers are attached only in edit mode, so outside it entryBgColorInt stays 0
        // and entryBgColorPosition stays -1.
        if (isEditMode){
            viewModel.entryBackgroundColor.observe(viewLifecycleOwner) {
                Log.d(TAG, "setupObserver companyEntryBgColor $it")
                entryBgColorInt = Color.parseColor(it)
                Log.d(TAG, "setupObserver colorEntryBgColorInt $entryBgColorInt")
            }

            viewModel.subscriptionValidated.observe(viewLifecycleOwner) {
                Log.d(TAG, "setupObserver companyEntryBgColorPosition $it")
                entryBgColorPosition = it
            }
        }

    }

    /**
     * Recreates the activity when the company exists, is not expired or cancelled, and either
     * color differs from the value saved at entry. Example: saved primary equal and saved
     * secondary different leads to recreate. Outside edit mode both saved values are -1, so any
     * primary value other than -1 triggers it.
     */
    private fun navigateToEditFragment() {
        viewModel.company?.let { model ->
            if (!model.isExpiredOrCancelled()){
                if (savedPrimaryColor == viewModel.subtitleSize.value) {
                    if (savedSecondaryColor != viewModel.titleSize.value) {
                        requireActivity().recreate()
                    }
                } else {
                    requireActivity().recreate()
                }
            }

        }
        // Navigate to edit fragment
        val navController = NavigationHelper.getNavController(this)
        // Navigation runs after recreate() is requested, and also when the company is null or
        // expired.
        navController.navigate(R.id.action_billingServiceStepFourFragment_to_billingServiceEditFragment,null,null)
    }


}
