/*
 * Revalidates the station name whenever the watched view gains or loses focus.
 */
package br.virtus.jfl.amiot.ui.createalarmstation

import android.view.View

class FocusChangeListener(private val fragment: CreateSoltaVoFragment) :
    View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        fragment.validateStationName()
    }
}
