package br.virtus.jfl.amiot.ui.createalarmstation

import android.text.Editable
import android.text.TextWatcher

/**
 * This text watcher trims the name of the alarm station, this means to remove the blank spaces
 * around it; a name made only of blank spaces is cleared
 */
class TrimmingTextWatcher(private val fragment: CreateSoltaVoFragment) : TextWatcher {
    override fun afterTextChanged(s: Editable) {
        // A blank-only name, e.g. "   ", is cleared to empty.
        if (s.toString().trim { it <= ' ' }.isEmpty()) {
            s.clear()
        }
        // Validation runs before the view model's name is updated.
        fragment.validateStationName()
        // Only the stored value is trimmed; " ab " in the field stores "ab".
        fragment.viewModel.stationName.value = s.trim().toString()
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Needed interface method to build a TrimmingTextWatcher
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // Needed interface method to build a TrimmingTextWatcher
    }
}
