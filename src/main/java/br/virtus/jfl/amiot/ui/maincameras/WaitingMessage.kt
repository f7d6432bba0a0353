/*
 * DVRStatus case carrying a message text and a Long timeout.
 */
package br.virtus.jfl.amiot.ui.maincameras

data class WaitingMessage(val msg: String, val timeOut: Long) : DVRStatus()
