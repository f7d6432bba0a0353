/*
 * Declares a public, data-free one-off effect shared as a single instance.
 */
package br.virtus.jfl.amiot.ui.home

object NoNetworkEffect : HomeEffect()
