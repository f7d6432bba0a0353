/*
 * Drives the sixth of eight steps of a billing setup flow, where a primary and a secondary colour
 * are picked and previewed on sample cards, button backgrounds and button text. The fragment
 * shares an activity-scoped BillingServiceViewModel: the picker listeners write a colour string, a
 * palette position and an alpha into its LiveData fields, and the observers registered in
 * onViewCreated read them back to repaint the preview and enable the next button. The EDIT_MODE
 * argument changes the starting values, the button label and which extra observers load stored
 * positions. Status changes from the view model show or hide loading, and on Fail or
 * CompanyCreatedOrUpdated they lead back to the edit screen.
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
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import app.binding.BillingServiceStepSixBinding
import app.dialogs.ColorPaletteAdapter
import app.listeners.ColorPickerListener
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.ViewClickDispatcher
import br.virtus.amiot.utils.AlertUtil
import br.virtus.amiot.utils.BitmapUtils
import br.virtus.amiot.utils.hideLoading
import br.virtus.amiot.utils.showLoadingRes
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class BillingServiceStepSixFragment : Fragment() {

    companion object {
        const val DEFAULT_POSITION = 0
        private const val TAG = "BillingServiceStepSixFr"
    }

    /**
     * Non-null only between onCreateView and onDestroyView; every binding!! below assumes the view
     * exists.
     */
    var binding: BillingServiceStepSixBinding? = null
    /**
     * Must be set before selectPaletteItem or selectPaletteItems run, because both dereference it
     * with !!.
     */
    var colorAdapter: ColorPaletteAdapter? = null

    val viewModel: BillingServiceViewModel by sharedViewModel()

    var isEditMode = false
    /**
     * Each flag is true once its view model colour parses to something other than -1, which is
     * what #FFFFFF parses to; outside edit mode both must be true to enable btNext.
     */
    var primaryColorSet = false
    var secondaryColorSet = false
    var primaryColor: Int = 0
    var secondaryColor: Int = 0
    var accentColor: Int = 0
    /**
     * -1 means no position; it lies outside 0..31, so selectPaletteItem treats it as no selection.
     */
    var primaryPickerPosition: Int = -1
    var secondaryPickerPosition: Int = -1
    var accentPickerPosition: Int = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BillingServiceStepSixBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as MenuHost).addMenuProvider(object : MenuProvider {
            // Adds the counter item with the fixed label 6 / 8; the provider is tied to
            // viewLifecycleOwner, so it is removed along with this view.
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_billing_counter, menu)

                val menuItem = menu.findItem(R.id.counter)

                menuItem.setActionView(R.layout.page_indicator)

                menuItem.actionView?.findViewById<TextView>(R.id.tv_counter)?.text = "6 / 8"

                // Reads isEditMode when the menu is built; in edit mode visibility is left as the
                // menu resource defines it.
                if (!isEditMode) menuItem.isVisible = true
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                // Returning false leaves item clicks to other handlers.
                return false
            }

        }, viewLifecycleOwner)

        setupListeners()

        // Bound to viewLifecycleOwner, so these callbacks stop before binding is cleared.
        viewModel.statusLiveData.observe(viewLifecycleOwner, Observer<BillingServiceStatus> { status ->
            Log.d(TAG, "subscribeToModel() called with: status = $status")

            when (status) {
                BillingIdle -> {
                    Log.d(TAG, "subscribeToModel(): status is BillingIdle")
                    hideLoading()
                }
                BillingLoading -> {
                    Log.d(TAG, "subscribeToModel(): status is BillingLoading")
                    showLoadingRes(R.string.hint_please_wait)
                }
                LogoUploaded -> {
                    Log.d(TAG, "subscribeToModel(): status is LogoUploaded")
                }
                LogoDefault -> {
                    Log.d(TAG, "subscribeToModel(): status is LogoDefault")
                }
                // On failure the loading is hidden. Dismissing the alert goes back to the edit
                // screen.
                Fail -> {
                    Log.d(TAG, "subscribeToModel(): status is Fail")
                    hideLoading()
                    // Hides this layout's own loading view as well as the one hideLoading manages.
                    binding!!.loading.visibility = View.GONE
                    Log.e(TAG, "Error on update")
                    AlertUtil.showAlert(requireContext(), AlertUtil.AlertConfig(R.string.msg_failure_to_update_company), {
                        findNavController().navigate(R.id.action_billingServiceStepSixFragment_to_billingServiceEditFragment, null, null)
                    })
                }
                CompanyCreatedOrUpdated -> {
                    Log.d(TAG, "subscribeToModel(): status is CompanyCreatedOrUpdated")
                    hideLoading()

                    Toast.makeText(requireContext(), getString(R.string.company_edit_text), Toast.LENGTH_SHORT).show()

                    // After a successful save the flow returns to the edit screen, the same
                    // destination the failure alert leads to.
                    findNavController().navigate(R.id.action_billingServiceStepSixFragment_to_billingServiceEditFragment, null, null)
                }
                // The purchase statuses of the shared view model mean nothing on this step.
                else -> Unit
            }
        })

        arguments?.let {
            // getBoolean yields false when the key is absent, and with no arguments isEditMode
            // stays false.
            isEditMode = it.getBoolean("EDIT_MODE")
        }

        if (isEditMode) binding!!.btNext.setText(R.string.finish)

        // DEFAULT VALUES

        if (!isEditMode) {
            // Outside edit mode, the starting primary colour and its picker position come from
            // subtitleSize and bodySize; !! throws if either holds no value yet.
            primaryColor = viewModel.subtitleSize.value!!
            primaryPickerPosition = viewModel.bodySize.value!!

            binding!!.cardView7.setCardBackgroundColor(primaryColor)
            binding!!.cardView8.setCardBackgroundColor(primaryColor)
            binding!!.cardViewButton.setCardBackgroundColor(primaryColor)
            binding!!.cardViewLoginButton.setCardBackgroundColor(primaryColor)
        }

        // Picked background colour: sets primaryColorSet, refreshes btNext and the logo, then
        // repaints the preview, unless the colour matches primaryColor.
        viewModel.entryBackgroundColor.observe(viewLifecycleOwner, Observer<String> { color ->
            primaryColorSet = Color.parseColor(color) != -1

            // Example: outside edit mode, with a background picked but the text colour still
            // #FFFFFF (-1), btNext stays disabled; in edit mode it is always enabled.
            binding!!.btNext.isEnabled = (primaryColorSet && secondaryColorSet) || isEditMode

            BitmapUtils.loadImage(requireContext(), viewModel.getCompanyLogo(), binding!!.ivCompanyLogo, false)

            // A pick equal to primaryColor is rejected. The background is reset to #FFFFFF and the
            // alpha to -1, which runs this observer again with -1, so primaryColorSet turns false
            // and, unless primaryColor is itself white, the icon tint is cleared.
            if (Color.parseColor(color) == primaryColor) {
                viewModel.entryBackgroundColor.value = "#FFFFFF"
                viewModel.subscriptionState.value = -1
            } else {

                if (Color.parseColor(color) != -1) {
                    // Only this branch paints both button cards and drops the border from both
                    // colour containers.
                    binding!!.cardViewButton.setCardBackgroundColor(Color.parseColor(color))
                    binding!!.clColor1.background =
                        ContextCompat.getDrawable(requireContext(), R.drawable.shape_constraint_layout_no_border)

                    binding!!.cardViewLoginButton.setCardBackgroundColor(Color.parseColor(color))
                    binding!!.clColor2.background =
                        ContextCompat.getDrawable(requireContext(), R.drawable.shape_constraint_layout_no_border)
                    binding!!.ivPrimaryColor.setColorFilter(Color.parseColor(color))
                } else {
                    binding!!.ivPrimaryColor.clearColorFilter()
                }
            }
        })

        // Picked text colour: -1 (#FFFFFF) counts as unset and falls back to black button text
        // with no tint on the icon.
        viewModel.entryTextColor.observe(viewLifecycleOwner, Observer<String> { color ->
            secondaryColorSet = Color.parseColor(color) != -1

            binding!!.btNext.isEnabled = (primaryColorSet && secondaryColorSet) || isEditMode

            if (Color.parseColor(color) == -1) {
                binding!!.tvBtText.setTextColor(Color.BLACK)
                binding!!.tvBtLogin.setTextColor(Color.BLACK)
                binding!!.ivSecondaryColor.clearColorFilter()
            } else {
                binding!!.ivSecondaryColor.setColorFilter(Color.parseColor(color))
                binding!!.tvBtText.setTextColor(Color.parseColor(color))
                binding!!.tvBtLogin.setTextColor(Color.parseColor(color))
            }
        })

        // Run only on Edit mode to get positions
        if (isEditMode) {
            // The stored primary colour repaints the two top cards and becomes the value the
            // background observer compares picks against.
            viewModel.primaryColor.observe(viewLifecycleOwner, Observer<String> { color ->
                primaryColor = Color.parseColor(color)
                binding!!.cardView7.setCardBackgroundColor(primaryColor)
                binding!!.cardView8.setCardBackgroundColor(primaryColor)
            })

            // Fills primaryPickerPosition, which PrimaryColorPickerListener uses to reject a pick.
            viewModel.bodySize.observe(viewLifecycleOwner, Observer<Int> { position ->
                primaryPickerPosition = position
            })

            // A second observer on entryBackgroundColor and entryTextColor; on each change both
            // observers run, and this one only keeps the parsed colour in secondaryColor or
            // accentColor.
            viewModel.entryBackgroundColor.observe(viewLifecycleOwner, Observer<String> { color ->
                secondaryColor = Color.parseColor(color)
            })

            viewModel.entryTextColor.observe(viewLifecycleOwner, Observer<String> { color ->
                accentColor = Color.parseColor(color)
            })

            // logoWidth is written by SecondaryColorPickerListener and subscriptionValidated by
            // PrimaryColorPickerListener, so their stored positions land in accentPickerPosition
            // and secondaryPickerPosition.
            viewModel.logoWidth.observe(viewLifecycleOwner, Observer<Int> { position ->
                accentPickerPosition = position
            })

            viewModel.subscriptionValidated.observe(viewLifecycleOwner, Observer<Int> { position ->
                secondaryPickerPosition = position
            })
        }

        // setOnClickListener replaces any earlier listener, so running this again still leaves one
        // listener per view.
        setupListeners()
    }

    fun setupListeners() {
        // Codes 0 and 1 tell the primary icon and the next button apart inside
        // StepSixClickListener; the secondary icon goes through ViewClickDispatcher with code 7.
        binding!!.ivPrimaryColor.setOnClickListener(StepSixClickListener(this@BillingServiceStepSixFragment, 0))
        binding!!.ivSecondaryColor.setOnClickListener(ViewClickDispatcher(this@BillingServiceStepSixFragment, 7))
        binding!!.btNext.setOnClickListener(StepSixClickListener(this@BillingServiceStepSixFragment, 1))
    }

    class PrimaryColorPickerListener(private val fragment: BillingServiceStepSixFragment) : ColorPickerListener {
        /**
         * Ignores a position equal to primaryPickerPosition or accentPickerPosition. Otherwise it
         * writes the palette entry's text, the position and the alpha to entryBackgroundColor,
         * subscriptionValidated and subscriptionState; setting entryBackgroundColor on the main
         * thread runs its observers, which repaint the preview.
         */
        override fun onColorSelected(alpha: Int, position: Int) {
            // does nothing if the position is already taken by another selection
            if (fragment.primaryPickerPosition != position && fragment.accentPickerPosition != position) {
                // Convert Position to Hex color
                val ta = fragment.resources.obtainTypedArray(R.array.colors_picker_default)
                // The position indexes colors_picker_default directly, so it must lie within that
                // array.
                val value = ta.getText(position)
                // The typed array is recycled only after the value has been read, since it must
                // not be used after recycle.
                ta.recycle()

                // Set hex color to ViewModel
                fragment.viewModel.entryBackgroundColor.value = value.toString()

                // Set position to ViewModel
                fragment.viewModel.subscriptionValidated.value = position

                // Set alpha to ViewModel
                fragment.viewModel.subscriptionState.value = alpha
            }
        }
    }

    class SecondaryColorPickerListener(private val fragment: BillingServiceStepSixFragment) : ColorPickerListener {
        /**
         * Checks only secondaryPickerPosition, then writes colour, position and alpha to
         * entryTextColor, logoWidth and logoHeight, which triggers the text colour observer.
         */
        override fun onColorSelected(alpha: Int, position: Int) {
            // does nothing if the position is already taken by another selection
            if (fragment.secondaryPickerPosition != position) {
                // Convert Position to Hex color
                val ta = fragment.resources.obtainTypedArray(R.array.colors_picker_default)
                val value = ta.getText(position)
                ta.recycle()

                // Set hex color to ViewModel
                fragment.viewModel.entryTextColor.value = value.toString()

                // Set position to ViewModel
                fragment.viewModel.logoWidth.value = position

                // Set alpha to ViewModel
                fragment.viewModel.logoHeight.value = alpha
            }
        }
    }

    /**
     * Accepts 32 positions, 0 to 31. For example, pos 5 selects item 5, while pos -1 or 32 sets
     * the selection to "-1"; pos.toString().toInt() yields the same number.
     */
    fun selectPaletteItem(pos: Int) {
        if (pos in 0..31) {
            colorAdapter!!.setSelectedPosition(pos.toString())
            // Sets the flag on this item only; flags set on earlier items are not cleared here.
            colorAdapter!!.items[pos.toString().toInt()].selected = true
            colorAdapter!!.refresh()
        } else {
            colorAdapter!!.setSelectedPosition("-1")
            colorAdapter!!.refresh()
        }
    }

    /**
     * Both positions must be in range. For example, (3, 40) clears both selections instead of
     * selecting item 3.
     */
    fun selectPaletteItems(pos: Int, secondaryPos: Int) {
        if (pos in 0..31 && secondaryPos in 0..31) {
            colorAdapter!!.setSelectedPosition(pos.toString())
            colorAdapter!!.secondaryPosition = secondaryPos.toString().toInt()
            colorAdapter!!.items[pos.toString().toInt()].selected = true
            colorAdapter!!.items[secondaryPos.toString().toInt()].selected = true
            colorAdapter!!.refresh()
        } else {
            colorAdapter!!.setSelectedPosition("-1")
            colorAdapter!!.secondaryPosition = "-1".toInt()
            colorAdapter!!.refresh()
        }
    }
}
