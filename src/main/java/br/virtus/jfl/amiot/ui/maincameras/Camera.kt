/*
 * Immutable description of one camera tile. It holds the tile's number, visualization and page,
 * the previous visualization and page, and the stream mode and playback time. It also holds the
 * view and player attached to the tile.
 */
package br.virtus.jfl.amiot.ui.maincameras

import android.view.TextureView

import br.virtus.jfl.amiot.ui.cftvplayer.PlayerControl

import java.util.Date

data class Camera(
    val name: String = "",
    val isEmpty: Boolean = false,
    val cameraNumber: Int = 1,
    val visualization: Int = 2,
    val page: Int = 0,
    val lastVisualization: Int = 2,
    val lastPage: Int = 0,
    val streamMode: Int = 11,
    val playerDisplay: TextureView? = null,
    val mediaPlayer: PlayerControl? = null,
    val playbackTime: Date? = null,
    val status: CameraStatus = CameraStatus.PLAY
) {
    /**
     * Leaves out status, unlike the generated data-class toString, which lists every property.
     */
    override fun toString(): String {
        return "Camera(name='$name', isEmpty=$isEmpty, cameraNumber=$cameraNumber, visualization=$visualization, " +
            "page=$page, lastVisualization=$lastVisualization, lastPage=$lastPage, streamMode=$streamMode, " +
            "playerDisplay=$playerDisplay, mediaPlayer=$mediaPlayer, playbackTime=$playbackTime)"
    }
}
