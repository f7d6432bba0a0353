/*
 * DVRStatus carrying the message for a failed SoltaVo connection.
 */
package br.virtus.jfl.amiot.ui.maincameras

data class SoltaVoConnectError(val msg: String) : DVRStatus()
