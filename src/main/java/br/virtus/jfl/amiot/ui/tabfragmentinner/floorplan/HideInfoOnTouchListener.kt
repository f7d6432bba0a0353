/*
 * On any touch, hides the zone legend and clears the fragment's labelsVisible flag, without
 * consuming the event.
 */
package br.virtus.jfl.amiot.ui.tabfragmentinner.floorplan

import android.view.MotionEvent
import android.view.View

class HideInfoOnTouchListener(private val fragment: TabFloorplanFragment) : View.OnTouchListener {
    override fun onTouch(view: View, screenEvent: MotionEvent): Boolean {
        fragment.binding!!.zoneItemRootLegendLayout.visibility = View.GONE
        fragment.labelsVisible = false
        // Returning false leaves the touch unconsumed, so the view's own handling, such as
        // long-click detection, still sees it.
        return false
    }
}
