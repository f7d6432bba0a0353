/*
 * PlayerAction with the recording's video path and an optional start time.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import java.util.Calendar

data class RecordStart(
  override val player: PlayerControl,
  val videoPath: String,
  val startedAt: Calendar?
) : PlayerAction
