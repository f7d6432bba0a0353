package br.virtus.jfl.amiot.billing.ui

import android.app.Activity
import app.dialogs.ColorPaletteAdapter
import app.listeners.ColorPickerListener
import br.virtus.amiot.utils.ColorItemShape
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.billing.model.colorPicker.ColorPaletteItemModel

/**
 * The company colour picker: the default palette (colors_picker_default) in a bottom sheet.
 * defaultIndex is the primary colour's position: marked as chosen in the primary picker and as
 * taken in the secondary one.
 */
object AMColorPickerBottomSheet {

    private const val COLUMN_COUNT = 8

    fun show(activity: Activity, colorSet: ColorSet, colorPickerListener: ColorPickerListener, defaultIndex: Int): ColorPaletteAdapter {
        val colors = ArrayList<ColorPaletteItemModel>()
        val colorsArray = activity.resources.obtainTypedArray(R.array.colors_picker_default)
        for (i in 0 until colorsArray.length()) {
            colors.add(ColorPaletteItemModel(colorsArray.getColor(i, 0)))
        }
        colorsArray.recycle()

        val picker = ColorPaletteAdapter(activity, COLUMN_COUNT, ColorItemShape.CIRCLE, colors, colorPickerListener, -1, -1, -1)
        if (defaultIndex in colors.indices) {
            colors[defaultIndex].selected = true
            when (colorSet) {
                ColorSet.PRIMARY -> picker.setSelectedPosition(defaultIndex.toString())
                ColorSet.SECONDARY -> picker.skipSelection(defaultIndex.toString())
            }
        }
        picker.show()
        return picker
    }
}
