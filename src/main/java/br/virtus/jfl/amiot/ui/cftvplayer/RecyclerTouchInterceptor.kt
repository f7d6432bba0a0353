/*
 * Decides whether touches on the camera RecyclerView are intercepted and passed on to the
 * fragment's PTZ controller, or left to scroll or go to the parent.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.util.Log
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class RecyclerTouchInterceptor(private val fragment: CamerasLivePreviewFragment) : RecyclerView.OnItemTouchListener {

    private var downX: Float = 0f

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        Log.e("CamerasLivePreview", "onTouchEvent ${e.actionMasked}")
        fragment.ptzController?.onTouch(rv, e)
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        Log.e("CamerasLivePreview", "onInterceptTouchEvent ${e.actionMasked}")
        // Touches are intercepted whenever the PTZ controller consumes them or the preview state
        // is DISPLAY_PTZ.
        if (fragment.ptzController?.onTouch(rv, e) == true || MediaHelper.statusFlow.value == CamerasLivePreviewState.DISPLAY_PTZ) {
            return true
        }

        rv.parent.requestDisallowInterceptTouchEvent(true)

        // Only when the list can no longer scroll right is a drag direction checked. For example,
        // down at x = 300 and a move to x = 250 counts as a leftward drag: the parent may
        // intercept and this listener also intercepts.
        if (!fragment.binding!!.recyclerView.canScrollHorizontally(2)) {
            when (e.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = e.x
                }
                MotionEvent.ACTION_MOVE -> {
                    val toTheLeft = e.x - downX < 0f
                    rv.parent.requestDisallowInterceptTouchEvent(!toTheLeft)
                    return toTheLeft
                }
            }
        }
        return false
    }

    /**
     * Disallow requests are ignored.
     */
    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }
}
