/*
 * Singleton option stored as biometric state 1, the state also written when no option is set.
 */
package br.virtus.jfl.amiot.ui.settings

object DisabledOption : br.virtus.jfl.amiot.ui.settings.BiometricOption()
