/*
 * Operation result that holds a video quality and defaults to SD when none is given.
 */
package br.virtus.jfl.amiot.ui.maincameras.livepreview

import br.virtus.jfl.amiot.ui.maincameras.VideoQuality

data class VideoLevel(val level: VideoQuality = VideoQuality.SD): LivePreviewOperationResult()
