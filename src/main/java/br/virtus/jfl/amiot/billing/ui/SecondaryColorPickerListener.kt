/*
 * Handles a pick in the secondary color sheet: it tints the passed view and the arrowLeft drawable
 * with the chosen color, then stores the palette string at that position in secondaryColor and the
 * int in titleSize.
 */
package br.virtus.jfl.amiot.billing.ui

import android.view.View
import android.widget.ImageView
import br.virtus.jfl.amiot.R
import app.listeners.ColorPickerListener
import graphics.DrawableTint

class SecondaryColorPickerListener(private val fragment: BillingServiceStepFourFragment, private val view: View) : ColorPickerListener {
    override fun onColorSelected(selectedColor: Int, selectedPosition: Int) {
        val defaultColor = fragment.resources.obtainTypedArray(R.array.colors_picker_default)

        val companyEntryBackground: String = defaultColor.getText(selectedPosition).toString()
        defaultColor.recycle()

        val color = selectedColor
        (view as ImageView).setColorFilter(color)

        DrawableTint.tintDrawable(fragment.binding!!.arrowLeft.drawable, color)

        with(fragment.viewModel){ secondaryColor.value = companyEntryBackground }
        with(fragment.viewModel){ titleSize.value = selectedColor }
    }
}
