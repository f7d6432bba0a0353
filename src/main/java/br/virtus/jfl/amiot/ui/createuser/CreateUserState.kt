package br.virtus.jfl.amiot.ui.createuser

/**
 * State of the create user screen: loading (shows a progress dialog),
 * dismissed (hides it), an error carrying its message, or success.
 */
sealed class CreateUserState
