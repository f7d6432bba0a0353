/*
 * PlayerAction that pairs a PlayerControl with a time that may be null.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import java.util.Calendar

data class CurrentTime(
  override val player: PlayerControl,
  val time: Calendar?
) : PlayerAction
