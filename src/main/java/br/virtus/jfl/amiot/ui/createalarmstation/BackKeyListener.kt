/*
 * Runs the fragment's password validation on every key event reaching the view, without consuming
 * the event.
 */
package br.virtus.jfl.amiot.ui.createalarmstation

import android.view.KeyEvent
import android.view.View

class BackKeyListener(private val fragment: CreateSoltaVoFragment) : View.OnKeyListener {

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        fragment.validatePassword()
        return false
    }
}
