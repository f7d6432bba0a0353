/*
 * A Runnable that shows or hides the fragment's progress bar, after first updating the playing
 * state. Showing marks the fragment as not playing, while hiding marks it as playing only when the
 * camera status is PLAY.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.util.Log
import android.view.View
import br.virtus.jfl.amiot.ui.maincameras.CameraStatus

/** TAREFA DE ATUALIZAÇÃO DE VISIBILIDADE DA ANIMAÇÃO DE PROGRESSO */
internal class ProgressVisibilityTask(
    val show: Boolean,
    val fragment: CFTVPlaybackFragment,
    val hideContainer: Boolean
) : Runnable {
    override fun run() {
        val fragment = fragment
        val show = show
        if (show) {
            fragment.setPlayingState(false, null)
        } else {
            val playInfo = fragment.playInfo
            if (playInfo?.status == CameraStatus.PLAY) {
                fragment.setPlayingState(true, null)
            } else {
                fragment.setPlayingState(false, null)
            }
        }
        // Acts only on a real change: it shows the bar when the bar is INVISIBLE and hides it when
        // it is VISIBLE, so a GONE bar is never shown.
        val containerIsVisible = show && fragment.binding!!.progressBar.visibility == View.INVISIBLE
        val progressIsVisible = if (show) {
            false
        } else {
            fragment.binding!!.progressBar.visibility == View.VISIBLE
        }
        if (containerIsVisible || progressIsVisible) {
            val hideContainer = hideContainer
            Log.d("CFTVPlaybackFragment", "setProgressStatus show = $show : hideContainer = $hideContainer")
            fragment.binding!!.progressBar.visibility = if (show) {
                fragment.binding!!.progressContainer.visibility = View.VISIBLE
                View.VISIBLE
            } else {
                // The container is hidden only on request, while showing always makes it visible.
                if (hideContainer) {
                    fragment.binding!!.progressContainer.visibility = View.GONE
                }
                View.INVISIBLE
            }
        }
    }
}
