package br.virtus.jfl.amiot.ui.home

/**
 * Base type for one-off UI effects emitted through HomeViewModel2.state.
 */
abstract class HomeEffect
