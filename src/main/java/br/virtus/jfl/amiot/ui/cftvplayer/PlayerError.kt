/*
 * Pairs an error code and optional message with the player that raised it.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

data class PlayerError(val player: PlayerControl, val errorCode: Int, val message: String?)
