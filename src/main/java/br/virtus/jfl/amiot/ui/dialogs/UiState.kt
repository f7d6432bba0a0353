/*
 * Sealed root: subclasses must live in this package and module.
 */
package br.virtus.jfl.amiot.ui.dialogs

sealed class UiState
