package br.virtus.jfl.amiot.ui.splash

/**
 * Tells the activity to sign out and open the sign-in screen.
 */
object RedirectToLoginState : SplashState()
