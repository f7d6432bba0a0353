/*
 * Action answered by emitting the view model's stored audio level.
 */
package br.virtus.jfl.amiot.ui.maincameras.livepreview

object GetAudioLevel : Action()
