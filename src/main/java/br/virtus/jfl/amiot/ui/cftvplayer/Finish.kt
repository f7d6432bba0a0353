/*
 * PlayerAction that carries only the PlayerControl it targets.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

data class Finish(override val player: PlayerControl) : PlayerAction
