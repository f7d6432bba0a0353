/*
 * Single state that the settings click handler posts to signOutState after sign-out.
 */
package br.virtus.jfl.amiot.ui.settings

object SignedOutState : SettingsState()
