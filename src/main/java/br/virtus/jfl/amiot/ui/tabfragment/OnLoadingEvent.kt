/*
 * A TabEvent that carries a loading message and prints as OnLoading(message=...).
 */
package br.virtus.jfl.amiot.ui.tabfragment

data class OnLoadingEvent(val message: String) : TabEvent() {
    override fun toString(): String = "OnLoading(message=$message)"
}
