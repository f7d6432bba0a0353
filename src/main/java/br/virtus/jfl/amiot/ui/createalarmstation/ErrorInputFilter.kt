package br.virtus.jfl.amiot.ui.createalarmstation

import android.text.InputFilter
import android.text.Spanned
import android.widget.EditText

/**
 * This class reactivate the error to original state on every input change
 */
class ErrorInputFilter(private val editText: EditText) : InputFilter {

    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // Re-assigning the current error shows it again after each edit; source is returned, so
        // input passes unchanged.
        editText.error = editText.error
        return source
    }
}
