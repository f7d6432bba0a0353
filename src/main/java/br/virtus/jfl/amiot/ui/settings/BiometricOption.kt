/*
 * Common base type for the option singletons, which the settings code tells apart with ==.
 */
package br.virtus.jfl.amiot.ui.settings

abstract class BiometricOption
