package br.virtus.jfl.amiot.ui.home

/**
 * The initial effect, which HomeViewModel2 sets in its init block.
 */
object IdleState: HomeEffect()
