package br.virtus.jfl.amiot.ui.cftvplayer

/**
 * Ação para retomar reprodução.
 */
object ResumeAction : PlayerCommand()
