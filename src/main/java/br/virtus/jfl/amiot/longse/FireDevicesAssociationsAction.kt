/*
 * Runs the fragment's showFireDevicesInAssociations when invoked, so it can serve wherever a
 * no-argument callback is expected.
 */
package br.virtus.jfl.amiot.longse

internal class FireDevicesAssociationsAction(private val receiver: LongseMainFragment) : () -> Unit {
    override fun invoke() {
        with(receiver) { showFireDevicesInAssociations() }
    }
}
