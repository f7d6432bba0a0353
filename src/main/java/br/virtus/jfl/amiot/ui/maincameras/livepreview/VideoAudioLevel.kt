/*
 * Operation result that holds an audio level and defaults to MUTE when none is given.
 */
package br.virtus.jfl.amiot.ui.maincameras.livepreview

import br.virtus.jfl.amiot.ui.maincameras.VideoAudio

data class VideoAudioLevel(val level: VideoAudio = VideoAudio.MUTE): LivePreviewOperationResult()
