/*
 * Stateless singleton PlayerCommand; every reference is the same instance.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

object IdleState : PlayerCommand()
