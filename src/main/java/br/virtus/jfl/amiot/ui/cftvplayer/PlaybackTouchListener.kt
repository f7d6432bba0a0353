package br.virtus.jfl.amiot.ui.cftvplayer

import android.view.MotionEvent
import android.view.View
import br.virtus.jfl.amiot.ui.maincameras.CameraStatus

/**
 * MANIPULADOR DE EVENTOS DE TOQUE DO PLAYER
 */
internal class PlaybackTouchListener(val fragment: CFTVPlaybackFragment) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        // REGISTRA O TEMPO DA ÚLTIMA INTERAÇÃO DO USUÁRIO
        fragment.lastInteractionTime = System.currentTimeMillis()
        // Every action except ACTION_UP and ACTION_CANCEL, including down and move, marks a touch as in progress.
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            // REMOVE A FLAG DE TOQUE
            fragment.isTouching = false
            val playInfo = fragment.playInfo
            // SE A CÂMERA ESTÁ EM REPRODUÇÃO, INICIA A TAREFA DE ESCONDER O TIME BAR
            if (playInfo?.status == CameraStatus.PLAY && fragment.canHideTimeBar()) {
                fragment.hideTimeBar(true)
            }
        } else {
            // DEFINE A FLAG DE TOQUE
            fragment.isTouching = true
        }
        // Returning false lets the view and other listeners still handle the event.
        return false // DEFINE QUE O EVENTO NÃO FOI CONSUMIDO
    }
}
