package br.virtus.jfl.amiot.ui.home

/**
 * The initial effect, which DeleteCardViewModel sets in its init block.
 */
object IdleState: HomeEffect()
