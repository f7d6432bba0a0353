/*
 * Sends a device-fetch exception to handleFailure, which hides loading and shows an error dialog.
 */
package br.virtus.jfl.amiot.ui.googlevoice

internal class FetchHomeThingFailureCallback(private val fragment: HomeDeviceListFragment): (Exception) -> Unit {
    override fun invoke(excp: Exception) {
        fragment.handleFailure(excp)
    }
}
