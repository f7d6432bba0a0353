/*
 * Operation result that reports whether recording is currently active.
 */
package br.virtus.jfl.amiot.ui.maincameras.livepreview

data class RecordingStatus(val isRecording: Boolean): LivePreviewOperationResult()
