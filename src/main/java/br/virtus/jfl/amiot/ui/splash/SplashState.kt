package br.virtus.jfl.amiot.ui.splash

/**
 * The closed set of splash states: idle, redirect to login and redirect to places.
 */
sealed class SplashState
