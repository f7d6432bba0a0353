/*
 * Handles the two buttons of billing step six, picked by caseIndex. Index 0 builds a circular
 * palette from the default color array, marks the stored primary and accent positions, and shows
 * it, with picks going to PrimaryColorPickerListener. Any other index saves the company in edit
 * mode or moves on to step seven otherwise. The fragment's position fields are read and may be
 * rewritten here before the palette opens.
 */
package br.virtus.jfl.amiot.billing.ui

import android.view.View
import app.dialogs.ColorPaletteAdapter
import br.virtus.amiot.utils.ColorItemShape
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.billing.model.colorPicker.ColorPaletteItemModel
import navigation.NavigationHelper

class StepSixClickListener(val fragment: BillingServiceStepSixFragment, val caseIndex: Int) : View.OnClickListener {

    override fun onClick(view: View?) {

        if (caseIndex == 0) {

            fragment.accentPickerPosition = fragment.viewModel.logoWidth.value!!

            val context = fragment.context
            val colorType = ColorItemShape.SQUARE
            val contentColor = ArrayList<ColorPaletteItemModel>()

            // Without a context the palette gets no items.
            context?.let {

                val colorsArray = it.resources.obtainTypedArray(R.array.colors_picker_default)
                for (i_color in 0 until colorsArray.length()) {

                    contentColor.add(ColorPaletteItemModel(colorsArray.getColor(i_color, 0)))
                }

                colorsArray.recycle()
            }

            val columnCount = 8
            val adapterColorType = ColorItemShape.CIRCLE
            val adapterItems = contentColor
            val clickListener = BillingServiceStepSixFragment.PrimaryColorPickerListener(fragment)
            val clearButtonRef = -1
            val titleTextRef = -1
            val titleStringRef = -1

            // Stored on the fragment before any selection is made, and read back with !! just
            // before show.
            fragment.colorAdapter = ColorPaletteAdapter(context, columnCount, adapterColorType, adapterItems, clickListener, clearButtonRef, titleTextRef, titleStringRef)

            // Both positions must point inside the palette to select them together
            if(fragment.primaryPickerPosition >= 0 && fragment.primaryPickerPosition < 32 && fragment.accentPickerPosition >= 0 && fragment.accentPickerPosition < 32) {

                fragment.selectPaletteItems(fragment.primaryPickerPosition, fragment.accentPickerPosition)
            } else if(fragment.isEditMode) {

                // In edit mode with no valid stored pair, the positions are rebuilt by matching
                // the saved primaryColor and accentColor against the same default array.
                val pickerColorArray = fragment.resources.getIntArray(R.array.colors_picker_default)

                // Every entry is scanned, so a color found twice keeps the later index (a match at
                // 3 and at 10 gives 10). A color that is not found leaves its position as it was.
                for(index in pickerColorArray.indices) {

                    if(fragment.primaryColor == pickerColorArray[index]) {

                        fragment.primaryPickerPosition = index
                    }

                    if(fragment.accentColor == pickerColorArray[index]) {

                        fragment.accentPickerPosition = index
                    }
                }

                // If the primary is in range but the accent is not, or neither is, only the
                // primary position is passed on, even when it is still out of range.
                if(fragment.primaryPickerPosition >= 0 && fragment.primaryPickerPosition < 32 && fragment.accentPickerPosition >= 0 && fragment.accentPickerPosition < 32) {

                    fragment.selectPaletteItems(fragment.primaryPickerPosition, fragment.accentPickerPosition)
                } else {

                    fragment.selectPaletteItem(fragment.primaryPickerPosition)
                }
            } else {

                // Outside edit mode an invalid pair falls back to marking the primary position
                // alone.
                fragment.selectPaletteItem(fragment.primaryPickerPosition)
            }
            // The palette opens with its selection marked.
            fragment.colorAdapter!!.show()

        } else {

            if(fragment.isEditMode)
                fragment.viewModel.createCompany()
            else
                NavigationHelper.findNavController(fragment).navigate(
                    R.id.action_billingServiceStepSixFragment_to_billingServiceStepSevenFragment)

        }
    }

}
