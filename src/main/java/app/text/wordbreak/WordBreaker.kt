/*
 * Prepares a locale-specific word BreakIterator over the given text, using the text length as the
 * end index.
 */
package app.text.wordbreak

import androidx.compose.ui.text.android.e_2
import java.text.BreakIterator
import java.util.Locale

class WordBreaker(locale: Locale, text: CharSequence) {

    init {
        // Because end is the text length, both require checks hold for any input.
        val end = text.length
        require(text.length >= 0) { "input start index is outside the CharSequence" }
        require(end >= 0 && end <= text.length) { "input end index is outside the CharSequence" }
        val breakIterator = BreakIterator.getWordInstance(locale)
        // Bounds of the context window; the results are not used.
        Math.max(0, -50)
        Math.min(text.length, end + 50)
        breakIterator.setText(e_2(text, end))
    }
}
