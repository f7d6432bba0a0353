/*
 * Stores a non-empty firmware name as the fragment's pending message; an empty name leaves the
 * previous value in place.
 */
package br.virtus.jfl.amiot.ui.home

internal class OldFirmwareNameCallback(private val fragment: HomeFragment) : (String) -> Unit {
    override fun invoke(name: String) {
        if (name != "") {
            fragment.pendingFirmwareMessage = name
        }
    }
}
