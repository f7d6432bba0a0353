package br.virtus.jfl.amiot.ui.splash

/**
 * Tells the activity to open MainActivity, passing the company code along.
 */
object RedirectToMyPlacesState : SplashState()
