/*
 * Action that re-emits the stored recording flag as a RecordingStatus result.
 */
package br.virtus.jfl.amiot.ui.maincameras.livepreview

object GetRecordingStatus : Action()
