package app.listeners

/**
 * Told which colour the user picked in a colour picker and its position in the palette.
 */
interface ColorPickerListener {
    fun onColorSelected(selectedColor: Int, selectedPosition: Int)
}
