/*
 * Replaces each inserted chunk with a copy holding only its non-whitespace characters, so pasting
 * "a b" yields "ab".
 */
package br.virtus.amiot.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Apara todos os espaços em branco da string.
 */
public final class WhitespaceStripFilter implements InputFilter {
    /**
     * {@inheritDoc}
     */
    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String res = "";
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (!Character.isWhitespace(c)) {
                res += c;
            }
        }
        // An all-whitespace chunk yields "", which drops the insertion entirely.
        return res;
    }
}
