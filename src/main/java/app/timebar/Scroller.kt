/*
 * Computes scroll positions on two axes from the animation clock. Scroller.mode tells
 * LayoutController whether to run a plain scroll (0) or a fling (1), while each ScrollAxis keeps
 * its own phase mode. A fling on one axis is a chain of phases: a spline deceleration, then, if a
 * bound cut it short, a cubic overshoot and a smoothstep return to the bound. Each phase starts
 * where the last ended in time and position.
 */
package app.timebar

import android.content.Context
import android.hardware.SensorManager
import android.view.ViewConfiguration
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator

class Scroller(context: Context) {

    /**
     * Set by the gesture listener and read by LayoutController.computeScroll: 0 is scroll, 1 is
     * fling.
     */
    var mode = 0
    val xAxis = ScrollAxis(context)
    val yAxis = ScrollAxis(context)
    val interpolator: Interpolator? = null
    val flywheel = true

    /**
     * One axis of motion. current is the output position and the other fields describe the active
     * phase, with startTime and duration in milliseconds and velocities in units per second.
     */
    class ScrollAxis internal constructor(context: Context) {
        internal var current: Int = 0
        internal var start: Int = 0
        internal var finish: Int = 0
        internal var velocity: Int = 0
        internal var currVelocity: Float = 0.toFloat()
        internal var acceleration: Float = 0.toFloat()
        internal var startTime: Long = 0
        internal var duration: Int = 0
        internal var splineDuration: Int = 0
        internal var splineDistance: Int = 0
        internal var overscroll: Int = 0
        internal val friction = ViewConfiguration.getScrollFriction()
        internal var mode = MODE_INTERPOLATION
        internal val physicalCoeff: Float
        internal var finished: Boolean = false

        init {
            val ppi = context.resources.displayMetrics.density * 160f
            // Scales with display density and feeds the spline distance and duration formulas in
            // fling.
            physicalCoeff = SensorManager.GRAVITY_EARTH * 39.37f * ppi * 0.84f
            finished = true
        }

        /**
         * Shortens a spline fling whose target was clamped, using SPLINE_TIME to find the time
         * fraction the spline needs to cover the clamped share of its distance. Example: full 1000
         * and clamped 400 give x 0.4, index 40 and timeCoef SPLINE_TIME[40]. splineDuration is
         * kept, so update follows the full curve and stops where it meets the bound.
         */
        internal fun adjustDuration(start: Int, oldFinish: Int, newFinish: Int) {
            val oldDistance = oldFinish - start
            val newDistance = newFinish - start
            val x = Math.abs(newDistance.toFloat() / oldDistance)
            val index: Int = (NB_SAMPLES * x).toInt()
            if (index < NB_SAMPLES) {
                val x_inf = index.toFloat() / NB_SAMPLES
                val x_sup = (index + 1).toFloat() / NB_SAMPLES
                val t_inf = SPLINE_TIME[index]
                val t_sup = SPLINE_TIME[index + 1]
                val timeCoef = t_inf + (x - x_inf) / (x_sup - x_inf) * (t_sup - t_inf)

                duration = (duration * timeCoef).toInt()
            }
        }

        /**
         * Starts the next fling phase once the current one has run out and returns true, or
         * returns false when the motion is over.
         */
        internal fun continueWhenFinished(): Boolean {
            when (mode) {
                MODE_INTERPOLATION -> {
                    if (duration >= splineDuration) {
                        return false
                    }
                    // The spline was cut at a bound. Its last velocity is carried into a cubic
                    // overshoot that decelerates against the motion, starting when the spline
                    // phase ended.
                    start = finish
                    velocity = currVelocity.toInt()
                    acceleration = if (velocity > 0) -NORMAL_DECELERATION else NORMAL_DECELERATION
                    startTime += duration.toLong()
                    startSpringBack()
                }
                MODE_INTERPOLATION_CUBIC -> {
                    startTime += duration.toLong()
                    // After the overshoot stops at finish, spring from there back to start, which
                    // is the bound.
                    startDeceleration(finish, start)
                }
                MODE_SPRING_BACK -> {
                    return false
                }
            }
            update()
            return true
        }

        /**
         * Sets current from the time since startTime under the active phase. Once that time
         * exceeds duration, it returns false and leaves current unchanged.
         */
        internal fun update(): Boolean {
            val time = AnimationUtils.currentAnimationTimeMillis()
            val currentTime = time - startTime
            if (currentTime > duration) {
                return false
            }
            val distanceCoef: Double
            when (mode) {
                MODE_INTERPOLATION -> {
                    // Normalized time within the spline. For example, 250 ms of a 1000 ms spline
                    // gives x = 0.25 and index 25, and coef is interpolated linearly between
                    // SPLINE_POSITION[25] and [26].
                    val x = currentTime.toFloat() / splineDuration
                    val index: Int = (NB_SAMPLES * x).toInt()
                    var coef = 1.0f
                    var velocityCoef = 0.0f
                    if (index < NB_SAMPLES) {
                        val xInf = index.toFloat() / NB_SAMPLES
                        val xSup = (index + 1).toFloat() / NB_SAMPLES
                        val tInf = SPLINE_POSITION[index]
                        val tSup = SPLINE_POSITION[index + 1]
                        velocityCoef = (tSup - tInf) / (xSup - xInf)
                        coef = tInf + (x - xInf) * velocityCoef
                    }
                    distanceCoef = (coef * splineDistance).toDouble()
                    currVelocity = velocityCoef * splineDistance / splineDuration * 1000.0f
                }
                MODE_INTERPOLATION_CUBIC -> {
                    val t = currentTime / 1000.0f
                    currVelocity = velocity + acceleration * t
                    distanceCoef = (velocity * t + acceleration * t * t / 2.0f).toDouble()
                }
                MODE_SPRING_BACK -> {
                    val t = currentTime.toFloat() / duration
                    val tSquared = t * t
                    val sign = Math.signum(velocity.toFloat())
                    // Smoothstep 3t^2 - 2t^3 runs from 0 to 1, so current moves from start by sign
                    // * overscroll. Example: from 120 to a bound of 100, velocity is -20 and
                    // overscroll is 20, so current goes from 120 to 100.
                    distanceCoef = (sign * overscroll * (3.0f * tSquared - 2.0f * t * tSquared)).toDouble()
                    currVelocity = sign * overscroll * 6.0f * (-t + tSquared)
                }
                else -> {
                    distanceCoef = 0.0
                }
            }
            current = start + Math.round(distanceCoef).toInt()
            return true
        }

        /**
         * Begins a fling from start at velocity in units per second, with inclusive bounds axisMin
         * to axisMax and overscroll limit over.
         */
        internal fun fling(start: Int, velocity: Int, axisMin: Int, axisMax: Int, over: Int) {
            this.overscroll = over
            finished = false
            this.velocity = velocity
            currVelocity = velocity.toFloat()

            splineDuration = 0
            duration = splineDuration
            startTime = AnimationUtils.currentAnimationTimeMillis()
            this.start = start
            current = start

            // A start outside the bounds never reaches the spline setup below; this branch picks
            // how to bring the axis back and then returns.
            if (start > axisMax || start < axisMin) {
                if (start > axisMin && start < axisMax) {
                    finished = true
                } else {
                    val positive = start > axisMax
                    val edge = if (positive) axisMax else axisMin
                    val overDistance = start - edge
                    // Zero velocity is treated like motion away from the bounds, with the
                    // deceleration sign taken from overDistance.
                    if (overDistance * velocity >= 0) {
                        // keeps moving away from the edge: decelerate, then bounce back
                        val deceleration = if ((if (velocity != 0) velocity else overDistance) > 0) {
                            -NORMAL_DECELERATION
                        } else {
                            NORMAL_DECELERATION
                        }
                        acceleration = deceleration
                        // time is how long this deceleration takes to carry the axis from the edge
                        // to rest at the turning point. velocity becomes the speed at the edge.
                        // startTime moves back by the time already spent past the edge: time minus
                        // the time still needed to stop.
                        val time = Math.sqrt(
                            ((velocity * velocity / 2.0f / Math.abs(deceleration) + Math.abs(edge - start)) * 2
                                    / Math.abs(acceleration)).toDouble()
                        ).toFloat()
                        startTime -= ((time - -velocity / deceleration) * 1000).toLong()
                        this.start = edge
                        this.velocity = (-acceleration * time).toInt()
                        startSpringBack()
                    } else {
                        val l = Math.log((INFLEXION * Math.abs(velocity) / (friction * physicalCoeff)).toDouble())
                        val decelMinusOne = DECELERATION_RATE - 1.0
                        val totalDistance =
                            (friction * physicalCoeff) * Math.exp(DECELERATION_RATE / decelMinusOne * l)
                        // Enough momentum to re-enter: fling again with bounds widened to include
                        // start, so the recursive call takes the in-bounds path. For example,
                        // axisMax 500, start 520 and velocity -800 give bounds axisMin to 520.
                        if (totalDistance > Math.abs(overDistance)) {
                            fling(
                                start,
                                velocity,
                                if (positive) axisMin else start,
                                if (positive) start else axisMax,
                                overscroll
                            )
                        } else {
                            startDeceleration(start, edge)
                        }
                    }
                }
                return
            }

            mode = MODE_INTERPOLATION

            val totalDistance: Double

            // Math.log of 0 would give negative infinity, so zero velocity skips the spline and
            // leaves duration 0 and finish at start.
            if (velocity != 0) {
                val l = Math.log((INFLEXION * Math.abs(velocity) / (friction * physicalCoeff)).toDouble())
                val decelMinusOne = DECELERATION_RATE - 1.0
                splineDuration = (1000.0 * Math.exp(l / decelMinusOne)).toInt()
                duration = splineDuration
                totalDistance = (friction * physicalCoeff) * Math.exp(DECELERATION_RATE / decelMinusOne * l)
            } else {
                totalDistance = 0.0
            }
            // The spline distance takes the sign of velocity, and finish is where the unclamped
            // fling would stop.
            splineDistance = (totalDistance * Math.signum(velocity.toFloat())).toInt()
            finish = start + splineDistance

            // clamp the target to the bounds and shorten the animation accordingly
            if (finish < axisMin) {
                adjustDuration(this.start, finish, axisMin)
                finish = axisMin
            }
            if (finish > axisMax) {
                adjustDuration(this.start, finish, axisMax)
                finish = axisMax
            }
        }

        internal fun startSpringBack() {
            // Stopping distance is v * v / (2|a|). If it exceeds overscroll, the deceleration is
            // raised so the axis stops exactly at overscroll. Example: velocity 1000 and
            // acceleration -2000 stop after 250, so with overscroll 300 finish is start + 250 and
            // duration is 500 ms.
            var currToStart = velocity * velocity / (Math.abs(acceleration) * 2)
            val sign = Math.signum(velocity.toFloat())

            if (currToStart > overscroll) {
                acceleration = -sign * velocity * velocity / (2.0f * overscroll)
                currToStart = overscroll.toFloat()
            }
            overscroll = currToStart.toInt()

            mode = MODE_INTERPOLATION_CUBIC
            if (velocity > 0) {
                finish = start + currToStart.toInt()
            } else {
                finish = start + (-currToStart).toInt()
            }
            duration = -(1000 * velocity / acceleration).toInt()
        }

        /**
         * Sets up a smoothstep return from start to min. velocity and overscroll hold the signed
         * and absolute gap for the MODE_SPRING_BACK formula in update.
         */
        internal fun startDeceleration(start: Int, min: Int) {
            finished = false
            mode = MODE_SPRING_BACK
            this.start = start
            finish = min
            val velo = start - min

            acceleration = if (velo > 0) -NORMAL_DECELERATION else NORMAL_DECELERATION
            velocity = -velo
            overscroll = Math.abs(velo)
            // The time to cover the gap under NORMAL_DECELERATION. A gap of 20 gives 1000 *
            // sqrt(0.02), about 141 ms; a gap of 0 gives 0.
            duration = (1000.0 * Math.sqrt(-2.0 * velo / acceleration)).toInt()
        }

        companion object {
            private val DECELERATION_RATE = (Math.log(0.78) / Math.log(0.9)).toFloat()
            private const val NORMAL_DECELERATION = 2000f
            private const val START_TENSION = 0.5f
            private const val END_TENSION = 1.0f
            private const val INFLEXION = 0.35f // Tension lines cross at (INFLEXION, 1)
            private const val P1 = START_TENSION * INFLEXION
            private const val P2 = 1.0f - END_TENSION * (1.0f - INFLEXION)

            internal const val MODE_INTERPOLATION = 0
            internal const val MODE_SPRING_BACK = 1
            internal const val MODE_INTERPOLATION_CUBIC = 2

            private const val NB_SAMPLES = 100
            /**
             * Built by the same bisection as FlingTables. SPLINE_POSITION maps time fraction i/100
             * to distance fraction, and SPLINE_TIME maps distance fraction i/100 to time fraction.
             */
            internal val SPLINE_POSITION = FloatArray(NB_SAMPLES + 1)
            internal val SPLINE_TIME = FloatArray(NB_SAMPLES + 1)

            init {
                var x_min = 0f
                var y_min = 0f
                for (i in 0 until NB_SAMPLES) {
                    val alpha = i.toFloat() / NB_SAMPLES
                    var x_max = 1f
                    var x: Float
                    var tx: Float
                    var coef: Float
                    while (true) {
                        x = x_min + (x_max - x_min) / 2f
                        coef = 3f * x * (1f - x)
                        tx = coef * ((1f - x) * P1 + x * P2) + x * x * x
                        if (Math.abs(tx - alpha) < 1E-5) break
                        if (tx > alpha) {
                            x_max = x
                        } else {
                            x_min = x
                        }
                    }
                    SPLINE_POSITION[i] = coef * ((1f - x) * START_TENSION + x) + x * x * x
                    var y_max = 1f
                    var y: Float
                    var dy: Float
                    while (true) {
                        y = y_min + (y_max - y_min) / 2f
                        coef = 3f * y * (1f - y)
                        dy = coef * ((1f - y) * START_TENSION + y) + y * y * y
                        if (Math.abs(dy - alpha) < 1E-5) break
                        if (dy > alpha) {
                            y_max = y
                        } else {
                            y_min = y
                        }
                    }
                    SPLINE_TIME[i] = coef * ((1f - y) * P1 + y * P2) + y * y * y
                }
                SPLINE_TIME[NB_SAMPLES] = 1f
                SPLINE_POSITION[NB_SAMPLES] = 1f
            }
        }
    }
}
