/*
 * Holds views by id so they can be clicked later. Registering an id again replaces its view, and
 * unknown ids are ignored.
 */
package br.virtus.amiot.utils

import android.view.View

object ViewRegistry {
    val views = mutableMapOf<Int, View>()

    fun register(id: Int, view: View) {
        views[id] = view
    }

    fun performClick(id: Int) {
        views[id]?.callOnClick()
    }

}
