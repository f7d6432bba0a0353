/*
 * Checks that the raw text length, spaces included, lies in minLength..maxLength inclusive; for
 * example, 3..8 accepts "abc" and "abcdefgh". The filter runs before an edit is applied, so it
 * clears a shown error only if the text before the edit is valid.
 */
package br.virtus.amiot.utils

import android.text.Spanned
import android.widget.EditText

class LengthRangeValidator(view: EditText, private val minLength: Int, private val maxLength: Int, private val errorText: String) : FormFieldValidator(view) {
    override fun getText(): String {
        return errorText
    }

    override fun isValid(): Boolean {
        return view.text.length in minLength..maxLength
    }

    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
        if (!view.error.isNullOrBlank() && isValid()) {
            view.error = null
        }

        return null
    }
}
