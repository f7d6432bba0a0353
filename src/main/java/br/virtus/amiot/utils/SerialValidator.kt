/*
 * Accepts a DVR serial of one or more ASCII letters and digits, and clears the field's error once
 * the text matches.
 */
package br.virtus.amiot.utils

import android.text.Spanned
import android.widget.EditText

/**
 * A DVR serial: letters and digits only, not empty.
 */
class SerialValidator(view: EditText, private val errorText: String) : FormFieldValidator(view) {

    override fun getText(): String = errorText

    /**
     * The text is trimmed first: " AB12 " passes, "AB-12" fails.
     */
    override fun isValid(): Boolean = Regex("^[A-Za-z0-9]+$").matches(view.text.toString().trim())

    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
        if (!view.error.isNullOrBlank() && isValid()) {
            view.error = null
        }
        return null
    }
}
