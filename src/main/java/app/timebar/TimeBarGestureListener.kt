/*
 * Turns drag and fling gestures into motion of the shared Scroller's x axis when timeBar.touchMode
 * is 1. The range runs from 0 to the content width, which is width minus both paddings. A drag
 * sets a zero-duration scroll that LayoutController.computeScroll applies at once. A fling starts
 * a physics fling on x, while y gets a zero fling so only x moves. Both handlers set
 * timeBar.notifyPending and call invalidate after setting up the motion.
 */
package app.timebar

import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.animation.AnimationUtils
import br.virtus.jfl.amiot.ui.cftvplayer.timebar.TimeBar
import kotlin.math.roundToInt

class TimeBarGestureListener(private val timeBar: TimeBar) : GestureDetector.OnGestureListener {

    override fun onShowPress(e: MotionEvent) {

    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return true
    }

    override fun onDown(e: MotionEvent): Boolean {
        return false
    }

    override fun onFling(e0: MotionEvent?, e1: MotionEvent, vx: Float, vy: Float): Boolean {
        Log.d(
            "TimeBar",
            "GestureDetector onFling touchModeScroller=" + (timeBar.touchMode == 1)
        )
        if (timeBar.touchMode == 1) { // scroller touch mode
            val layoutController = timeBar.layoutController
            var contentWidth =
                layoutController.width - layoutController.paddingLeft - layoutController.paddingRight
            // A negative width is treated as empty, and with no room to move the fling is not
            // consumed.
            if (contentWidth <= 0) {
                contentWidth = 0
            }
            if (contentWidth == 0) {
                return false
            }
            val velocityY = 0
            // Negated so that a leftward finger fling (negative vx) moves the position toward
            // contentWidth. This matches onScroll, where a leftward drag gives a positive dx.
            val velocityX = (-vx).toInt()
            val scroller = layoutController.scroller
            val xAxis = scroller.xAxis
            val currPositionX = xAxis.current

            var velocityXOut = velocityX
            var velocityYOut = velocityY

            // While a fling is still moving the same way on both axes, its current velocity is
            // added, so repeated flings speed up. y always flings at 0, so its check passes only
            // while y is at rest.
            if (scroller.flywheel && !(xAxis.finished && scroller.yAxis.finished)
                && Math.signum(velocityX.toFloat()) == Math.signum(xAxis.currVelocity)
                && Math.signum(velocityY.toFloat()) == Math.signum(scroller.yAxis.currVelocity)
            ) {

                velocityXOut += xAxis.currVelocity.toInt()
                velocityYOut += scroller.yAxis.currVelocity.toInt()

            }

            scroller.mode = 1 // fling

            xAxis.fling(currPositionX, velocityXOut, 0, contentWidth, 0)

            scroller.yAxis.fling(
                0,
                velocityYOut,
                0,
                0,
                0
            )

            timeBar.notifyPending = true
            timeBar.invalidate()

        }

        return true
    }

    override fun onLongPress(e: MotionEvent) {

    }

    override fun onScroll(e0: MotionEvent?, e1: MotionEvent, dx: Float, dy: Float): Boolean {
        Log.d("TimeBar", "GestureDetector onScroll touchModeScroller=" + (timeBar.touchMode == 1))

        if (timeBar.touchMode == 1) { // scroller touch mode

            timeBar.touchPending = false

            val distanceX = dx.roundToInt()

            val layoutController = timeBar.layoutController
            var contentWidth =
                layoutController.width - layoutController.paddingLeft - layoutController.paddingRight
            if (contentWidth <= 0) {
                contentWidth = 0
            }
            val scroller = layoutController.scroller
            val currPositionX = scroller.xAxis.current

            val currMaxPositionX = contentWidth
            val currMinPositionX = 0


            // Clamped to the content range. For example, position 480, dx 35 and contentWidth 500
            // give 515, which is cut to 500.
            var xOut = currPositionX + distanceX
            if (xOut> currMaxPositionX) {
                xOut = currMaxPositionX
            }
            if (xOut< currMinPositionX) {
                xOut = currMinPositionX

            }

            // At a bound, or when a small drag rounds to 0, no motion is set, yet the bar is still
            // flagged and invalidated.
            if (xOut != currPositionX) {
                Log.d("LayoutController", "currPosition  = $currPositionX distance = $distanceX")
                // Switching to scroll mode replaces any fling in progress, and duration 0 makes
                // computeScroll jump straight to finish.
                scroller.mode = 0 // scroll

                val xAxis = scroller.xAxis

                xAxis.finished = false
                xAxis.start = currPositionX
                xAxis.finish = currPositionX + (xOut - currPositionX)
                xAxis.startTime = AnimationUtils.currentAnimationTimeMillis()
                xAxis.duration = 0
                xAxis.acceleration = 0f
                xAxis.velocity = 0

                val yAxis = scroller.yAxis
                yAxis.finished = false
                yAxis.start = 0
                yAxis.finish = 0
                yAxis.startTime = AnimationUtils.currentAnimationTimeMillis()
                yAxis.duration = 0
                yAxis.acceleration = 0f
                yAxis.velocity = 0

            }
            timeBar.notifyPending = true
            timeBar.invalidate()

        }
        return true
    }

}
