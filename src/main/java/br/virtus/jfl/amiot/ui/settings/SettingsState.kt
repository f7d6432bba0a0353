/*
 * Sealed root of settings-screen states; subtypes such as SignedOutState share its package.
 */
package br.virtus.jfl.amiot.ui.settings

sealed class SettingsState
