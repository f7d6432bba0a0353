/*
 * Requires at least minLength characters after trimming surrounding whitespace, so "  ab " counts
 * as 2. The filter sees the text before the current edit, clears a shown error once that text is
 * valid, and lets edits through unchanged.
 */
package br.virtus.amiot.utils

import android.text.Spanned
import android.widget.EditText

class MinLengthValidator(view: EditText, private val minLength: Int, private val errorText: String) : FormFieldValidator(view) {
    override fun getText(): String {
        return errorText
    }

    override fun isValid(): Boolean {
        return view.text.trim().length >= minLength
    }

    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
        if (!view.error.isNullOrBlank() && isValid()) {
            view.error = null
        }

        return null
    }
}
