/*
 * Flags a name that holds a reserved keyword as a whole word, comparing lower-cased, trimmed
 * keywords with the field's whitespace-separated words.
 */
package br.virtus.amiot.utils

import android.text.Spanned
import android.widget.EditText
import java.util.Locale

/**
 * A name is invalid when one of its words is a reserved keyword (case-insensitive).
 */
class KeywordFormValidator(
    view: EditText,
    private val keywords: List<String>,
    private val errorText: String
) : FormFieldValidator(view) {

    override fun getText(): String = errorText

    override fun isValid(): Boolean {
        val reserved = keywords.map { it.trim().lowercase(Locale.getDefault()) }.toSet()
        // "My Alarm Home" with the keyword " ALARM " splits into my, alarm and home, and fails;
        // "Alarms" passes.
        return view.text.toString().lowercase(Locale.getDefault())
            .split(Regex("\\s+"))
            .none { it in reserved }
    }

    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
        // Only clears an error already shown; returning null keeps the typed text.
        if (!view.error.isNullOrBlank() && isValid()) {
            view.error = null
        }
        return null
    }
}
