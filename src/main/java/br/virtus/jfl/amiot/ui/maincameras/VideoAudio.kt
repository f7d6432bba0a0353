/*
 * Mute state; toString gives the object's simple class name, for example "MUTE".
 */
package br.virtus.jfl.amiot.ui.maincameras

sealed class VideoAudio {
    object MUTE : VideoAudio()
    object UNMUTE : VideoAudio()

    override fun toString() : String {
        return this.javaClass.simpleName
    }
}
