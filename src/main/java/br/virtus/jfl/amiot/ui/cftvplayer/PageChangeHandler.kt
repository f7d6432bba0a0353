/*
 * Reacts after the pager has switched layouts by checking the layout toggle that matches the page
 * manager's minimum bounds and unchecking the previous one. It then has the fragment rebuild its
 * pages, PTZ actions and gate controls.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.graphics.Color
import android.util.Log
import android.widget.ToggleButton

/**
 * Update the UI according to our new layout.
 * */
internal class PageChangeHandler(private val receiver: CamerasLivePreviewFragment) :
    (PageViews?, PageViews) -> Unit {

    override fun invoke(oldLayout: PageViews?, newLayout: PageViews) {
        with(receiver) {
            Log.e("CamerasLivePreview", "ALS: onPageChange: $soltaVo")
            // Nothing runs when paginationController is null, and inside it binding is
            // dereferenced with !!.
            paginationController?.apply {
                // Bounds (2, 2) select buttonFourMode, and any bounds other than (1, 1), (2, 2) or
                // (3, 3) fall back to the sixteen-camera toggle.
                val toggle: ToggleButton = when (this.pageManager.minBounds) {
                    Pair(1, 1) -> binding!!.buttonSingleMode
                    Pair(2, 2) -> binding!!.buttonFourMode
                    Pair(3, 3) -> binding!!.buttonNineMode
                    else -> binding!!.buttonSixteenMode
                }
                toggle.isChecked = true
                // This compares against the old lastLayoutButtonSelected before it is reassigned
                // below, so the earlier toggle is cleared unless it is the same one.
                if (lastLayoutButtonSelected != toggle)
                    lastLayoutButtonSelected?.isChecked = false
                // In landscape the checked toggle gets black text and the others get white.
                if (isLandscape()) {
                    binding!!.buttonSingleMode.setTextColor(if (binding!!.buttonSingleMode.isChecked) Color.BLACK else Color.WHITE)
                    binding!!.buttonFourMode.setTextColor(if (binding!!.buttonFourMode.isChecked) Color.BLACK else Color.WHITE)
                    binding!!.buttonNineMode.setTextColor(if (binding!!.buttonNineMode.isChecked) Color.BLACK else Color.WHITE)
                    binding!!.buttonSixteenMode.setTextColor(if (binding!!.buttonSixteenMode.isChecked) Color.BLACK else Color.WHITE)
                }
                lastLayoutButtonSelected = toggle
                updatePagesLayout()
                togglePtzActions(isSingleLayout())
                updateGateControls()

                Log.d(
                    "CamerasLivePreview",
                    "fragment onPageChange $oldLayout -> $newLayout"
                )
            }
        }
    }
}
