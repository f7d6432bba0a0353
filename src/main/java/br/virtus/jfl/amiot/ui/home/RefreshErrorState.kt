/*
 * Status carrying a refresh error code; toString prints a shortened name.
 */
package br.virtus.jfl.amiot.ui.home

data class RefreshErrorState(val code: String) : HomeStatus() {
    override fun toString(): String = "RefreshError(code=$code)"
}
