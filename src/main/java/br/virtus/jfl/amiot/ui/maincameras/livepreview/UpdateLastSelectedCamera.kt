/*
 * Action that carries the id of the camera to store as the last one selected.
 */
package br.virtus.jfl.amiot.ui.maincameras.livepreview

data class UpdateLastSelectedCamera(val cameraId: Int) : Action()
