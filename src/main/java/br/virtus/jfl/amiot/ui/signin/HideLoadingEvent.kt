/*
 * Data-free sign-in event; every emission is the same singleton object.
 */
package br.virtus.jfl.amiot.ui.signin

object HideLoadingEvent : SignInEvent()
