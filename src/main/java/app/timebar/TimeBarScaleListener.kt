/*
 * Maps pinch zoom onto the TimeBar's scale levels. Each scale event multiplies the current level's
 * time and selects the level whose position range contains the result.
 */
package app.timebar

import android.view.ScaleGestureDetector
import br.virtus.jfl.amiot.ui.cftvplayer.timebar.TimeBar

class TimeBarScaleListener(private val timeBar: TimeBar) :
    ScaleGestureDetector.OnScaleGestureListener {

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        timeBar.notifyPending = false
        // Amplifies the pinch: a factor of 1.1 gives 1.1 * 1.12 = 1.232, and 0.9 gives 0.9 * 0.88
        // = 0.792.
        val scale = detector.scaleFactor * (1.0f + 1.2f * (detector.scaleFactor - 1.0f))
        val length = (timeBar.currentLevel!!.time * scale).toInt()
        var level_index = 0
        val level_last = timeBar.scaleLevels.size - 1
        // Assumes positions ascend. Beyond either end, the end level is selected with 0. Otherwise
        // the lower level of the pair bracketing length is selected with length.
        for (level in timeBar.scaleLevels) {
            if (level_index == level_last && length >= level.position ||
                level_index == 0 && length <= level.position
            ) {
                timeBar.selectScaleLevel(level_index, 0)
            } else if (level_index > 0 && length <= level.position &&
                length >= timeBar.scaleLevels[level_index - 1].position
            ) {
                timeBar.selectScaleLevel(level_index - 1, length)
            }
            level_index++
        }

        return true

    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
    }

}
