/*
 * Action that carries the VideoQuality level chosen for the preview.
 */
package br.virtus.jfl.amiot.ui.maincameras.livepreview

import br.virtus.jfl.amiot.ui.maincameras.VideoQuality

data class UpdateVideoLevel(val level: VideoQuality) : Action()
