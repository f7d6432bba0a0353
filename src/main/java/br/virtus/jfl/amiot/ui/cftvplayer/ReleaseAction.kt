package br.virtus.jfl.amiot.ui.cftvplayer

/**
 * Ação para liberar o player (finalizar reprodução e liberar recursos).
 */
object ReleaseAction : PlayerCommand()
