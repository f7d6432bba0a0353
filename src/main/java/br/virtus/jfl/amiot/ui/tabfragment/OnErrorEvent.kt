/*
 * A TabEvent that carries an error message and prints as OnError(message=...).
 */
package br.virtus.jfl.amiot.ui.tabfragment

data class OnErrorEvent(val message: String) : TabEvent() {
    override fun toString(): String = "OnError(message=$message)"
}
