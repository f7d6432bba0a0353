/*
 * Action reporting a player failure; the message may be null, and errorId defaults to 11.
 */
package br.virtus.jfl.amiot.ui.maincameras.livepreview

data class PlayerFailed(val error: String?, val errorCode: Int, val errorId: Int = 11) : Action()
