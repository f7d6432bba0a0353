/*
 * Runs a short deferred step on a target whose type depends on the code. Codes 0 to 3 act on a
 * LongseMainFragment, and any other code starts an HSMediaPlayer. A target of the wrong type for
 * its code throws ClassCastException when run.
 */
package br.virtus.jfl.amiot.longse

import android.view.View
import br.virtus.amiot.utils.VideoUtil
import br.virtus.amiot.utils.hideLoading
import br.virtus.amiot.utils.showDefaultLoading
import com.fenlenia.lsplat.lsdk.player.HSMediaPlayer

class LongseDeferredAction(private val target: Any, private val action: Int) : Runnable {

    override fun run() {
        when (action) {
            0 -> {
                (target as LongseMainFragment).apply {
                    hideLoading()
                    binding?.reconnectView?.visibility = View.GONE
                }
            }
            1 -> {
                (target as LongseMainFragment).apply {
                    val c = requireContext()
                    // Nothing opens when getVideoUri returns null for videoRecordingFile.
                    VideoUtil.getVideoUri(c, videoRecordingFile)?.let { openMediaFile(it, "video/mp4") }
                }
            }
            2 -> {
                (target as LongseMainFragment).showDefaultLoading()
            }
            3 -> {
                (target as LongseMainFragment).apply {
                    refreshPlayerViews()
                    // FirstFrameListener posts code 3 on a first rendered frame, so the retry
                    // counter returns to 0 once video shows.
                    viewModel().retryCount = 0
                }
            }
            else -> {
                (target as HSMediaPlayer).start()
            }
        }
    }
}
