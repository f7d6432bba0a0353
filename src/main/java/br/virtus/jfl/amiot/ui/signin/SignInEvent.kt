package br.virtus.jfl.amiot.ui.signin

// Sealed class para eventos de UI
sealed class SignInEvent
