/*
 * A ViewState whose message defaults to empty; AssociationViewModel posts it before each update.
 */
package br.virtus.jfl.amiot.ui.tabfragment

data class LoadingState(val message: String = "") : ViewState() {
    override fun toString(): String = "Loading(message=$message)"
}
