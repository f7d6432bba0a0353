/*
 * Data-free sign-in event; one shared instance serves every emission.
 */
package br.virtus.jfl.amiot.ui.signin

object ShowEmailVerificationEvent : SignInEvent()
