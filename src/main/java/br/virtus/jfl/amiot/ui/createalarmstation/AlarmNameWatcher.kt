package br.virtus.jfl.amiot.ui.createalarmstation

import android.text.Editable
import android.text.TextWatcher

class AlarmNameWatcher(private val fragment: CreateSoltaVoFragment) : TextWatcher {
    override fun afterTextChanged(s: Editable) {
        fragment.viewModel.password.value = s.toString()
        // The password is re-checked after every edit of this field, once the text has been
        // stored.
        fragment.validatePassword()
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // Needed method to implements text watcher
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Needed method to implements text watcher
    }

}
