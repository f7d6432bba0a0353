/*
 * Minimal PlayerAction holding just the target PlayerControl.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

data class Prepare(override val player: PlayerControl) : PlayerAction
