/*
 * Holds one palette color as an int, together with a selection flag that starts false and that the
 * adapter sets on click.
 */
package br.virtus.jfl.amiot.billing.model.colorPicker;

public class ColorPaletteItemModel {
    public final int color;
    public boolean selected;

    public ColorPaletteItemModel(int color) {
        this.color = color;
        this.selected = false;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
