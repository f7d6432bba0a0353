/*
 * Action answered with a StreamModeInfo holding the stored stream mode.
 */
package br.virtus.jfl.amiot.ui.maincameras.livepreview

object GetStreamMode : Action()
