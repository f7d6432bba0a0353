/*
 * Singleton option stored as biometric state 2 by saveOption and the callback.
 */
package br.virtus.jfl.amiot.ui.settings

object OnlyLoginOption : br.virtus.jfl.amiot.ui.settings.BiometricOption()
