/*
 * Computes a sample size when the grid layout changes, starting from either a proposed size or the
 * current one.
 */
package br.virtus.amiot.utils

import br.virtus.jfl.amiot.ui.cftvplayer.product
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Sample size calculator for switching between grid layouts
 */
class SampleSizeCalculator {
    companion object {
        fun calculateSampleSize(currentLayout: Pair<Int, Int>, newLayout: Pair<Int, Int>, currentSampleSize: Int, proposedSize: Int): Int {
            val currentTotal = currentLayout.product()
            val newTotal = newLayout.product()

            // Example: proposedSize -1, currentSampleSize 4 and product() values 4 and 9 give
            // 16/9, about 1.78, which rounds up to 2. The result is never below 1.
            val raw = when {
                proposedSize >= 0 -> proposedSize * 1f / newTotal
                else -> currentSampleSize * 1f * currentTotal / newTotal
            }
            return max(ceil(raw).roundToInt(), 1)
        }
    }
}
