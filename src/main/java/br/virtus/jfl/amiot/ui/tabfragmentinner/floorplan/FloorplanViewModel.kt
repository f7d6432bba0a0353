/*
 * A ViewModel holding two CircularBitmap lists, so they outlive configuration changes.
 */
package br.virtus.jfl.amiot.ui.tabfragmentinner.floorplan

import androidx.lifecycle.ViewModel

class FloorplanViewModel : ViewModel() {
    val bitmapImage = ArrayList<CircularBitmap>()
    val bitmapOverlaps = ArrayList<CircularBitmap>()
}
