/*
 * Error effect whose code defaults to a connectivity key; toString prints a shortened name.
 */
package br.virtus.jfl.amiot.ui.home

data class ErrorEffect(
    val code: String = "check_your_internet_connection"
) : HomeEffect() {
    override fun toString(): String = "Error(code=$code)"
}
