/*
 * Turns pan and pinch gestures on the camera view into move and zoom calls on the fragment's
 * loadingState object. When the fragment has a videoRecorder, it then sends that object's
 * visibleRect to the recorder as a segment. onTouch decides whether an event is consumed, and
 * keeps parent views from intercepting it while zoomed or while the associations list is visible.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.content.Context
import android.util.Log
import android.view.MotionEvent
import android.view.View

import app.zoom.GestureTouchListener

class CameraGestureListener(
    val fragment: CamerasLivePreviewFragment,
    context: Context
) : GestureTouchListener(context) {

    override fun onPan(xDrag: Double, yDrag: Double) {
        Log.e(
            "CamerasLivePreview", "ZOOM_m onVideoMove, " + (fragment.currentLayout) +
                    ", RV: [" + fragment.binding!!.recyclerView.width + ", " + fragment.binding!!.recyclerView.height + "]"
        )
        // Scales drag distance from view pixels to layout units: a layout width of 1280 on a
        // 640-pixel-wide view gives 2.0, and with no layout the ratio is 1.0.
        val horizontalRatio = fragment.currentLayout?.let { layout ->
            (layout.first * 1.0) / fragment.binding!!.recyclerView.width
        } ?: 1.0

        val verticalRatio = fragment.currentLayout?.let { layout ->
            (layout.second * 1.0) / fragment.binding!!.recyclerView.height
        } ?: 1.0
        fragment.loadingState?.let { zoomHelper ->
            zoomHelper.move(xDrag,  yDrag, horizontalRatio,  verticalRatio)
            fragment.videoRecorder?.let {recorder ->
                val rect = zoomHelper.visibleRect
                // The segment corners are x0,y0 and x0+w,y0+h, each truncated to Long.
                recorder.setSegment(rect.x0.toLong(), rect.y0.toLong(), (rect.x0+rect.w).toLong(), (rect.y0+rect.h).toLong())
            }
        }
    }

    override fun onZoom(factor: Double) {
        Log.e(
            "CamerasLivePreview", "ZOOM_m onVideoScale"
        )
        fragment.loadingState?.let { zoomHelper ->
            zoomHelper.zoom(factor)
            fragment.videoRecorder?.let {recorder ->
                val rect = zoomHelper.visibleRect
                recorder.setSegment(rect.x0.toLong(), rect.y0.toLong(), (rect.x0+rect.w).toLong(), (rect.y0+rect.h).toLong())
            }
        }
    }

    override fun onTouch(v: View?, ev: MotionEvent): Boolean {
        Log.e(
            "GestureListener", "onTouch ${ev.action}"
        )
        // Only a move event while scale is above 1.0 counts as zoomed, so taps and unzoomed drags
        // return false.
        val isZoomed = fragment.loadingState?.let { zoomHelper ->
            ev.action == MotionEvent.ACTION_MOVE && zoomHelper.scale > 1.0
        } ?: false

        // During recording every event is consumed here, which skips the parent checks and the
        // gesture handling in super.onTouch.
        if (MediaHelper.isRecording) {
            return true;
        }

        // Keep parent views from stealing the gesture while zoomed or while the device list is shown
        if (isZoomed || fragment.binding!!.associationsRecyclerView?.visibility == View.VISIBLE) {
            fragment.binding!!.recyclerView.requestDisallowInterceptTouchEvent(true)
            fragment.cameraRecyclerView?.parent?.requestDisallowInterceptTouchEvent(true)
        }
        super.onTouch(v, ev)
        return isZoomed
    }
}
