/*
 * Action that carries the recording flag to apply.
 */
package br.virtus.jfl.amiot.ui.maincameras.livepreview

data class UpdateRecordingStatus(val isRecording: Boolean) : Action()
