/*
 * Sealed video quality choice: SD is level 0, HD is level 2, and toString gives the object's
 * simple class name.
 */
package br.virtus.jfl.amiot.ui.maincameras

sealed class VideoQuality {


    object SD : VideoQuality() {
        override val level = 0
    }

    object HD : VideoQuality() {
        override val level = 2
    }


    final override fun toString() = this::class.java.simpleName

    open val level = -1
}
