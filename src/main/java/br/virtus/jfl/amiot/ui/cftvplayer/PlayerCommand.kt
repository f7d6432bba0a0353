package br.virtus.jfl.amiot.ui.cftvplayer

/**
 * Classe base para comandos do player.
 */
sealed class PlayerCommand
