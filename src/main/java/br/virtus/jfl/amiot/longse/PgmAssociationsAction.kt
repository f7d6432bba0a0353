/*
 * Runs the fragment's showPgmsInAssociations when invoked, as a no-argument callback.
 */
package br.virtus.jfl.amiot.longse

internal class PgmAssociationsAction(private val receiver: LongseMainFragment) : () -> Unit {
    override fun invoke() {
        with(receiver) { showPgmsInAssociations() }
    }
}
