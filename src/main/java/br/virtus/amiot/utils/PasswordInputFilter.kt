/*
 * Validates a password field and clears its shown error once the text becomes valid. Valid means
 * at least two of the three classes (letters, digits, listed symbols) and a length of 8 to 31. For
 * example, abc12345 passes with two classes at length 8, while abcdefgh fails with one class.
 */
package br.virtus.amiot.utils

import android.text.Spanned
import android.widget.EditText
import android.widget.TextView
import java.util.regex.Pattern

class PasswordInputFilter(view: EditText, val errorMessage: String) : FormFieldValidator(view) {
    val textView: TextView = view

    override fun getText() = errorMessage

    val letterPattern: Pattern = Pattern.compile("[a-zA-Z]+")
    val digitPattern: Pattern = Pattern.compile("\\d+")
    val symbolPattern: Pattern = Pattern.compile("[~!@#\$%^&*_\\-+=|;:,./?]+")
    val minLength = 8
    val maxLength = 31

    override fun isValid(): Boolean {
        val validCount = listOf(
            letterPattern.toRegex().containsMatchIn(textView.text),
            digitPattern.toRegex().containsMatchIn(textView.text),
            symbolPattern.toRegex().containsMatchIn(textView.text)
        ).count { it }
        return validCount >= 2 && textView.text.length in minLength..maxLength
    }

    override fun filter(
        source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int
    ): CharSequence? {
        // filter runs before the edit is applied and returns null to accept it unchanged, so
        // isValid sees the text as it was before this keystroke.
        with(textView.error) {
            if (!isNullOrBlank() && isValid())
                textView.error = null
        }
        return null
    }
}
