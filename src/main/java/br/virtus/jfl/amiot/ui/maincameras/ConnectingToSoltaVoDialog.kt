/*
 * DVRStatus carrying the message text for the connecting dialog.
 */
package br.virtus.jfl.amiot.ui.maincameras

data class ConnectingToSoltaVoDialog(val msg: String) : DVRStatus()
