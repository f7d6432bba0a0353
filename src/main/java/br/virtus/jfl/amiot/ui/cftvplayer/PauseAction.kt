package br.virtus.jfl.amiot.ui.cftvplayer

/**
 * Ação para pausar reprodução.
 */
object PauseAction : PlayerCommand()
