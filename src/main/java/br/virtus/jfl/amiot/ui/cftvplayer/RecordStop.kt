/*
 * PlayerAction with the recording's video path and an optional finish time.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import java.util.Calendar

data class RecordStop(
  override val player: PlayerControl,
  val videoPath: String,
  val finishedAt: Calendar?
) : PlayerAction
