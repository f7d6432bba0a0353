/*
 * Precomputes spline lookup tables for fling motion and a normalized viscous-fluid easing curve,
 * which LayoutController uses to ease plain scrolls. Property initializers and both init blocks
 * run in textual order when the object is first used. So the tables are filled first, and
 * sViscousFluidNormalize is still 1 when the second init block samples the curve.
 */
package app.timebar

import kotlin.math.exp
import kotlin.math.ln

object FlingTables {

    private val INFLEXION = 0.35f // Tension lines cross at (INFLEXION, 1)
    private val START_TENSION = 0.5f
    private val END_TENSION = 1f
    private val P1 = START_TENSION * INFLEXION
    private val P2 = 1f - END_TENSION * (1f - INFLEXION)
    private val NB_SAMPLES = 100
    val SPLINE_POSITION: FloatArray = FloatArray(NB_SAMPLES + 1)
    val SPLINE_TIME: FloatArray = FloatArray(NB_SAMPLES + 1)

    private val DECELERATION_RATE = (ln(0.78) / ln(0.9)).toFloat()

    init {
        var x_min = 0f
        var y_min = 0f
        // Each sample uses bisection. The P1/P2 cubic is solved for the parameter whose value
        // equals alpha, the time fraction, and the START_TENSION cubic at that parameter gives the
        // distance fraction. x_min and y_min are not reset: alpha only grows and both cubics rise,
        // so each root lies at or past the previous one.
        for (i in 0..99) {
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
        // Both curves end at (1, 1), so the last slot is set directly instead of solved.
        SPLINE_TIME[NB_SAMPLES] = 1f
        SPLINE_POSITION[NB_SAMPLES] = SPLINE_TIME[NB_SAMPLES]
    }


    private val sViscousFluidScale: Float = 8.0f
    // must be 1.0 while the normalization below is computed
    private var sViscousFluidNormalize: Float = 1.0f

    object ViscousFluid {
        internal fun applyViscousFluid(xIn: Float): Float {
            var x = xIn
            x *= sViscousFluidScale
            // Below 1 the curve is x - (1 - e^-x). At x = 1 this equals e^-1, the same as start in
            // the other branch, so the two pieces join.
            if (x < 1.0f) {
                x -= 1.0f - exp((-x).toDouble()).toFloat()
            } else {
                val start = 0.36787945f // 1/e == exp(-1)
                x = 1.0f - exp((1.0f - x).toDouble()).toFloat()
                x = start + x * (1.0f - start)
            }
            x *= sViscousFluidNormalize
            return x
        }
    }

    init {
        // Worked: f(1) = 1/e + (1 - e^-7)(1 - 1/e) ≈ 0.99942, so the factor is about 1.00058 and
        // later calls map 1 to 1.
        sViscousFluidNormalize = 1.0f / ViscousFluid.applyViscousFluid(1.0f)
    }
}
