/*
 * Advances the shared Scroller by one frame. In scroll mode both axes are eased over a fixed
 * duration; in fling mode each axis runs its own physics phases. The gesture listeners set up the
 * axes, and the caller invokes computeScroll repeatedly until it returns false.
 */
package app.timebar

import android.content.Context
import android.view.animation.AnimationUtils

class LayoutController(context: Context) {

    val scroller = Scroller(context)

    var paddingLeft = 0
    var paddingRight = 0
    var width = 0

    fun computeScroll(): Boolean {
        // Reflects the state before this frame's update, so the call that ends the motion still
        // returns true and only the next call returns false.
        var more = !(scroller.xAxis.finished && scroller.yAxis.finished)
        if (more) {
            val scroller = this.scroller
            val xAxis = scroller.xAxis
            val yAxis = scroller.yAxis
            val mode = scroller.mode
            if (mode == 0) { // scroll
                val now = AnimationUtils.currentAnimationTimeMillis() - xAxis.startTime
                // With duration 0, as onScroll sets it, now is never below duration, so the axis
                // jumps straight to finish.
                val sc = now / xAxis.duration.toFloat()
                if (now < xAxis.duration) { // animation still running
                    val interpolator = scroller.interpolator
                    val intValue: Float
                    if (interpolator == null) {
                        intValue = FlingTables.ViscousFluid.applyViscousFluid(sc)
                    } else {
                        intValue = interpolator.getInterpolation(sc)
                    }
                    xAxis.current =
                        xAxis.start + Math.round(intValue * (xAxis.finish - xAxis.start))
                    yAxis.current =
                        yAxis.start + Math.round(intValue * (yAxis.finish - yAxis.start))
                } else {
                    xAxis.current = xAxis.finish
                    xAxis.finished = true
                    yAxis.current = yAxis.finish
                    yAxis.finished = true
                }
            } else if (mode == 1) { // fling
                // Short-circuit order: update moves the axis while its phase lasts. Once past
                // duration, continueWhenFinished tries to start the next phase. If neither
                // applies, the axis snaps to finish.
                if (xAxis.finished || xAxis.update() || xAxis.continueWhenFinished()) {
                } else {
                    xAxis.current = xAxis.finish
                    xAxis.finished = true
                }
                if (yAxis.finished || yAxis.update() || yAxis.continueWhenFinished()) {
                } else {
                    yAxis.current = yAxis.finish
                    yAxis.finished = true
                }
            }
        }
        return more
    }
}
