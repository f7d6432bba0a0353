package br.virtus.jfl.amiot.ui.splash

/**
 * The initial splash state; on receiving it, the activity asks the view model to schedule a
 * redirect.
 */
object IdleState : SplashState()
