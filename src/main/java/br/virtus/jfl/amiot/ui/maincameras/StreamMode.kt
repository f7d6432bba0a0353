/*
 * Maps integer codes to modes; get returns UNKNOWN for any unmatched code, such as 7.
 */
package br.virtus.jfl.amiot.ui.maincameras

enum class StreamMode(val code: Int) {
    LIVE(1), PLAYBACK(2), UNKNOWN(3);

    fun get(code: Int) = when(code) {
        LIVE.code -> LIVE
        PLAYBACK.code -> PLAYBACK
        else -> UNKNOWN
    }
}
