package br.virtus.jfl.amiot.ui.signin

/**
 * Raised when an action needs the network and the device is offline.
 */
class NoInternetConnectionEvent : SignInEvent()
