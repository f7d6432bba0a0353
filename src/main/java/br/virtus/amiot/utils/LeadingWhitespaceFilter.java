/*
 * Rejects an insertion at the field's start when the whole inserted text is whitespace; every
 * other edit returns null, which keeps the input as typed.
 */
package br.virtus.amiot.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Rejeita espaços em branco inseridos no início do campo.
 */
public final class LeadingWhitespaceFilter implements InputFilter {

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        final String s = source.toString();

        final boolean allWhitespaces = s.trim().equals("");

        if (allWhitespaces) {
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                // A space typed at index 0 is dropped, but the same space at index 3, or " a"
                // pasted at 0, passes.
                if (Character.isWhitespace(c) && dstart == 0) {
                    return "";
                }
            }
        }

        return null;
    }
}
