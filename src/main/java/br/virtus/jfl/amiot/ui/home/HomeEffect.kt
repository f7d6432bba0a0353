package br.virtus.jfl.amiot.ui.home

/**
 * Base type for one-off UI effects emitted through DeleteCardViewModel.state.
 */
abstract class HomeEffect
