/*
 * A ViewState that carries a message, empty by default, and prints as Error(message=...).
 */
package br.virtus.jfl.amiot.ui.tabfragment

data class ErrorState(val message: String = "") : ViewState() {
    override fun toString(): String = "Error(message=$message)"
}
