/*
 * Action that carries the VideoAudio level chosen for the preview.
 */
package br.virtus.jfl.amiot.ui.maincameras.livepreview

import br.virtus.jfl.amiot.ui.maincameras.VideoAudio

data class UpdateAudioLevel(val level: VideoAudio) : Action()
