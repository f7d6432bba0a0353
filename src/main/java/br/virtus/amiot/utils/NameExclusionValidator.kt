/*
 * Checks an EditText so its text matches none of the given names or the extra exclusion string,
 * and clears the field's error once the text passes again. The error message shown on failure is
 * the errorText passed in.
 */
package br.virtus.amiot.utils

import android.text.Spanned
import android.widget.EditText
import java.util.Locale

class NameExclusionValidator(
    view: EditText,
    val names: List<String>,
    val exclusion: String,
    val errorText: String
) : FormFieldValidator(view) {

    override fun getText(): String {
        return errorText
    }

    override fun isValid(): Boolean
        {
            // Matching ignores case under the default locale and surrounding whitespace, so a name
            // " Home " rejects "home". An empty field passes unless some name or the exclusion
            // trims to empty.
            val namesWithExclusionList = names + listOf(exclusion)
            val namesWithExclusionLowerCase = namesWithExclusionList.map {
                it.trim().lowercase(Locale.getDefault())
            }
            val nameFromView = view.text.toString().trim().lowercase(Locale.getDefault())

            return !namesWithExclusionLowerCase.contains(nameFromView)
        }

    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // This only clears a stale error once the current text passes. Returning null means the
        // typed text is never altered.
        if (!view.error.isNullOrBlank() && this.isValid()) {
            view.error = null
        }
        return null
    }
}
