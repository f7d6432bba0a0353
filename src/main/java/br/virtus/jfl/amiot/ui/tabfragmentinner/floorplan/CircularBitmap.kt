package br.virtus.jfl.amiot.ui.tabfragmentinner.floorplan

import android.graphics.Bitmap

/**
 * An item of FloorplanViewModel's bitmap lists: a bitmap placed on the floor plan. The lists are
 * kept across configuration changes; nothing reads members of an item yet.
 */
class CircularBitmap(val bitmap: Bitmap)
