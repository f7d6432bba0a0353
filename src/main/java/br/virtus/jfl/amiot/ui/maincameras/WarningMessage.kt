/*
 * DVRStatus case carrying only a warning message text.
 */
package br.virtus.jfl.amiot.ui.maincameras

data class WarningMessage(val msg: String) : DVRStatus()
