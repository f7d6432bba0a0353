/*
 * PlayerAction with no data beyond its PlayerControl.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

data class Resume(override val player: PlayerControl) : PlayerAction
