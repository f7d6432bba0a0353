/*
 * Closed set of player actions; each names the PlayerControl it applies to, so a when over them
 * can be exhaustive.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

sealed interface PlayerAction {
  val player: PlayerControl
}
