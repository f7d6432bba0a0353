/*
 * Wraps a LongseMainFragment as a no-argument function that calls its showZonesInAssociations.
 */
package br.virtus.jfl.amiot.longse

class ShowZonesInAssociations(private val fragment: LongseMainFragment) : () -> Unit {
    override fun invoke() {
        fragment.showZonesInAssociations()
    }
}
