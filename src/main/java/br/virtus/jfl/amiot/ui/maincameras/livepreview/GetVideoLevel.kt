/*
 * Action answered by emitting the stored VideoLevel, a default VideoLevel() at first.
 */
package br.virtus.jfl.amiot.ui.maincameras.livepreview

object GetVideoLevel : Action()
