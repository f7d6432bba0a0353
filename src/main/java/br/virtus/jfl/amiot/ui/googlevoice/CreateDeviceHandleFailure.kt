/*
 * Passes any exception it receives to HomeDeviceFragment.handleFailure, together with the fragment
 * it holds.
 */
package br.virtus.jfl.amiot.ui.googlevoice

class CreateDeviceHandleFailure(
    private val fragment: HomeDeviceFragment
) : (Exception) -> Unit {
    override fun invoke(e: Exception) {
        HomeDeviceFragment.handleFailure(fragment, e)
    }
}
