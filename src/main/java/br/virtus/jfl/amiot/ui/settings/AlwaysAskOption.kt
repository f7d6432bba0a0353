/*
 * Singleton option that is stored as biometric state 3 and shown by the always-ask check mark.
 */
package br.virtus.jfl.amiot.ui.settings

object AlwaysAskOption : br.virtus.jfl.amiot.ui.settings.BiometricOption()
