/*
 * Handles the two buttons of billing step four, picked by caseIndex. Index 0 saves the company
 * through createCompany in edit mode, or moves on to step five otherwise. Any other index opens a
 * circular color palette whose picks go to SecondaryColorPickerListener.
 */
package br.virtus.jfl.amiot.billing.ui

import android.view.View
import app.dialogs.ColorPaletteAdapter
import br.virtus.amiot.utils.ColorItemShape
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.billing.model.colorPicker.ColorPaletteItemModel
import navigation.NavigationHelper

class StepFourClickListener(val fragment: BillingServiceStepFourFragment, val caseIndex: Int) : View.OnClickListener{

    override fun onClick(view: View) {
        
        if (caseIndex == 0) {

            if (fragment.isEditMode) {
                fragment.viewModel.createCompany()
            } else {
                NavigationHelper.findNavController(fragment).navigate(
                    R.id.action_billingServiceStepFourFragment_to_billingServiceStepFiveFragment)
            }

        } else {

            val context = fragment.context
            val colorType = ColorItemShape.SQUARE
            val contentColor = ArrayList<ColorPaletteItemModel>()

            // Without an attached context the item list stays empty.
            context?.let {

                val colorsArray = it.resources.obtainTypedArray(R.array.colors_picker_default)
                for(i_color in 0 until colorsArray.length()) {

                    // An entry that does not resolve to a color falls back to 0.
                    contentColor.add(ColorPaletteItemModel(colorsArray.getColor(i_color, 0)))
                }

                // The typed array is recycled once it has been read, which releases it.
                colorsArray.recycle()
            }

            val columnCount = 8
            val adapterColorType = ColorItemShape.CIRCLE
            val adapterItems = contentColor
            // The listener gets the clicked view as well as the fragment.
            val clickListener = SecondaryColorPickerListener(fragment, view)
            val clearButtonRef = -1
            val titleTextRef = -1
            val titleStringRef = -1

            val colorPicker = ColorPaletteAdapter(context, columnCount, adapterColorType, adapterItems, clickListener, clearButtonRef, titleTextRef, titleStringRef)
            // The adapter is stored on the fragment, and the line after show reads it back from
            // there with !!.
            fragment.colorPicker = colorPicker
            colorPicker.show()

            // Runs after show, so skipSelection acts on a palette that is already open.
            fragment.colorPicker!!.skipSelection("-1")
        }
    }
}
