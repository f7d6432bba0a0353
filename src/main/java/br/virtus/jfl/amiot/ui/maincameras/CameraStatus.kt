/*
 * Playback states for a camera tile; Camera defaults to PLAY.
 */
package br.virtus.jfl.amiot.ui.maincameras

enum class CameraStatus {
    STOP, PLAY, PAUSE, NOT_SET
}
