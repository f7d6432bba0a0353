/*
 * Callback that delegates to the fragment's resetPlayback when invoked.
 */
package br.virtus.jfl.amiot.longse

internal class LongseResetPlayback(private val fragment: LongseMainFragment) : () -> Unit {
    override operator fun invoke() {
        fragment.resetPlayback()
    }
}
