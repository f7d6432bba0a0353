/*
 * Turns raw touch events on a view into three overridable callbacks: a single tap, a pan by scroll
 * distance and a zoom by a clamped scale factor. onTouch records whether a second pointer went
 * down, then feeds every event to both a GestureDetector and a ScaleGestureDetector that share one
 * listener type. That listener suppresses panning while multiTouch is set, so a two-finger pinch
 * does not also move the content. The base callbacks do nothing, and every event is reported as
 * consumed.
 */
package app.zoom

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

open class GestureTouchListener(
        context: Context
) : View.OnTouchListener
{

    private var pointerReleased = false
    private val consumeTouch = true
    private val gestureDetector = GestureDetector(context, GestureListener())
    private val scaleDetector = ScaleGestureDetector(context, GestureListener())



    private var multiTouch = false

    override fun onTouch(
            view: View?,
            event: MotionEvent): Boolean
    {
        when(event.actionMasked)
        {
            MotionEvent.ACTION_POINTER_DOWN -> { multiTouch = true}
            MotionEvent.ACTION_POINTER_UP -> { pointerReleased = true}
        }
        // multiTouch is cleared only at the final ACTION_UP after a pointer was lifted, so panning
        // stays blocked for the rest of any gesture that once used two fingers.
        if (event.action == MotionEvent.ACTION_UP && pointerReleased )
        {
            multiTouch = false
            pointerReleased = false
        }

        gestureDetector.onTouchEvent(event)
        scaleDetector.onTouchEvent(event)

        return consumeTouch
    }

    open fun onTap() { }
    open fun onPan(dx:Double, dy:Double) { }
    open fun onZoom(factor:Double) { }

    private inner class GestureListener
        : GestureDetector.OnGestureListener,
          ScaleGestureDetector.OnScaleGestureListener
    {
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            return true
        }
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }
        override fun onLongPress(e: MotionEvent) {
        }
        override fun onShowPress(e: MotionEvent) {
        }
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            onTap()
            return true
        }
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            return true
        }
        override fun onScaleEnd(detector: ScaleGestureDetector) {
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean
        {
            // Clamps the factor to the range 0.1 to 10; for example, a scaleFactor of 12 is passed
            // on as 10.
            var factor = Math.max(0.1f, Math.min(detector.scaleFactor, 10.0f));
            this@GestureTouchListener.onZoom(factor.toDouble())
            return true
        }


        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if(!multiTouch) this@GestureTouchListener.onPan(distanceX.toDouble(), distanceY.toDouble())
            // Returning false during multitouch reports the scroll as not handled.
            return !multiTouch
        }


    }


}
