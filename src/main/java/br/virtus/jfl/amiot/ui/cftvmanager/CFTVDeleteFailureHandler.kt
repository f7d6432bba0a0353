/*
 * Forwards any exception it is invoked with to the fragment's handleFailure, which shows the
 * error.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

class CFTVDeleteFailureHandler(
    private val fragment: CFTVListFragment
) : Function1<Exception, Unit> {

    override fun invoke(p1: Exception) {
        fragment.handleFailure(p1)
    }
}
