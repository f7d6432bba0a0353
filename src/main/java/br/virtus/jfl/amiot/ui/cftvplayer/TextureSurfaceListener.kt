/*
 * Binds the TextureView's surface to the owner's SDK player, starts deferred playback once a
 * surface exists, and on destruction stops the progress loop, cancels background work and releases
 * the player.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.graphics.SurfaceTexture
import android.util.Log
import android.view.TextureView
import br.virtus.jfl.amiot.ui.cftvplayer.EzvizPlayer.Companion.MSG_PLAYER_UPDATE_PROGRESS

class TextureSurfaceListener(private val owner: EzvizPlayer) : TextureView.SurfaceTextureListener {

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        Log.d("a1", " onSurfaceTextureAvailable")
        owner.surfaceTexture = surface
        // setSurfaceEx is posted to the view's queue, so it runs after this callback returns and
        // reads owner.surfaceTexture at that time.
        owner.textureView.post {
            owner.player.setSurfaceEx(owner.surfaceTexture)
        }
        owner.surfaceAvailable = true

        // Playback is started here only if attachSurface had deferred it.
        if (owner.playPending) {
            owner.startPlayback()
        }
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        Log.d("a1", "onSurfaceTextureSizeChanged $width $height")
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        Log.d("a1", "onSurfaceTextureDestroyed")
        owner.status = 5
        owner.handler.removeMessages(MSG_PLAYER_UPDATE_PROGRESS)
        // After this, owner.getScope builds a new job and scope.
        owner.job.cancel()
        owner.player.release()
        owner.player.setSurfaceEx(null)
        owner.surfaceAvailable = false
        // Returning false leaves releasing the SurfaceTexture to the app rather than the
        // TextureView.
        return false
    }
}
