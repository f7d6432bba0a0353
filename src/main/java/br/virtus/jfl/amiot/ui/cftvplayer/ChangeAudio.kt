/*
 * PlayerAction that pairs a PlayerControl with a boolean audio status.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

data class ChangeAudio(
  override val player: PlayerControl,
  val status: Boolean
) : PlayerAction
