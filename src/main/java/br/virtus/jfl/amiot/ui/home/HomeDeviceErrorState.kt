/*
 * Status holding the exception from a home device operation; toString shows it.
 */
package br.virtus.jfl.amiot.ui.home

data class HomeDeviceErrorState(
    val error: Exception
) : HomeStatus() {
    override fun toString(): String = "HomeDeviceError(error=$error)"
}
