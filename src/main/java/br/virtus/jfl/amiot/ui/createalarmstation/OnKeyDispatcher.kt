/*
 * Sends each key event to the validation chosen by type: 0 checks the fragment's station name, 1 a
 * LoginTextWatcher, and any other value a PasswordMatchWatcher.
 */
package br.virtus.jfl.amiot.ui.createalarmstation

import android.view.KeyEvent
import android.view.View
import br.virtus.amiot.utils.PasswordMatchWatcher
import br.virtus.jfl.amiot.ui.signin.LoginTextWatcher

/**
 * Runs the validation of the target selected by [type] on every key event.
 */
class OnKeyDispatcher(private val target: Any, private val type: Int) : View.OnKeyListener {
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        // The target must be of the class that type selects, or the cast throws
        // ClassCastException.
        when (type) {
            0 -> {
                (target as CreateSoltaVoFragment).validateStationName()
            }
            1 -> {
                (target as LoginTextWatcher).validate()
            }
            else -> {
                (target as PasswordMatchWatcher).validate()
            }
        }
        // Returning false leaves the event unconsumed, so the key still reaches the view.
        return false
    }
}
