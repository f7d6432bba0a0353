/*
 * A no-argument callback whose invocation does nothing and returns Unit.
 */
package br.virtus.jfl.amiot.ui.home

internal object ConnectSoltaVoCallback : () -> Unit {
    override operator fun invoke() = Unit
}
