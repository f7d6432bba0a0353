/*
 * PlayerAction that pairs a PlayerControl with a new video width and height.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

data class ChangeVideoSize(
  override val player: PlayerControl,
  val width: Int,
  val height: Int
) : PlayerAction
