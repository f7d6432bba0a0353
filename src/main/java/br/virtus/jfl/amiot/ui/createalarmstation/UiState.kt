/*
 * Sealed root of the states here; every subclass shares this package, so when over UiState can be
 * exhaustive.
 */
package br.virtus.jfl.amiot.ui.createalarmstation

sealed class UiState
