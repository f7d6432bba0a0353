/*
 * Defines two live-preview display modes, each tagged with an integer code.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

enum class CamerasLivePreviewState(val state: Int) {
    DISPLAY_ASSOCIATION(1),
    DISPLAY_PTZ(2);
    companion object {
        private val map = values().associateBy(CamerasLivePreviewState::state)
    }
}
