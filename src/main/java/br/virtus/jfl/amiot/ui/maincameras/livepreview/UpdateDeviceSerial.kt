/*
 * Action that carries a device serial string; no format check is done here.
 */
package br.virtus.jfl.amiot.ui.maincameras.livepreview

data class UpdateDeviceSerial(val serial: String) : Action()
