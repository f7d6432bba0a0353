/*
 * Handles a pick in the primary color sheet. Unless the position equals the fragment's
 * entryBgColorPosition, it paints the preview at once and stores the palette string, the color int
 * and the position in the view model, whose primaryColor observer in the fragment then repaints
 * the rest.
 */
package br.virtus.jfl.amiot.billing.ui

import android.graphics.Color
import br.virtus.jfl.amiot.R
import br.virtus.amiot.utils.AMUtils
import app.listeners.ColorPickerListener

class PrimaryColorPickerListener(private val fragment: BillingServiceStepFourFragment) : ColorPickerListener {

    override fun onColorSelected(selectedColor: Int, selectedPosition: Int) {
        // With entryBgColorPosition at -1 outside edit mode, no valid index matches, so every pick
        // is applied.
        if (fragment.entryBgColorPosition != selectedPosition) {
            val defaultColor = fragment.resources.obtainTypedArray(R.array.colors_picker_default)

            with(fragment.binding!!.resultLayout) { setBackgroundColor(selectedColor) }
            val newColor = AMUtils.darken(selectedColor)

            val companyEntryBackground: String =
                defaultColor.getText(selectedPosition).toString()
            defaultColor.recycle()

            with(fragment.binding!!.contentLayout) { setBackgroundColor(Color.parseColor(newColor)) }
            with(fragment.viewModel) { primaryColor.value = companyEntryBackground }
            with(fragment.viewModel) { subtitleSize.value = selectedColor }
            with(fragment.viewModel) { bodySize.value = selectedPosition }
        }
    }
}
