package br.virtus.amiot.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Filtro para campos que não aceitam espaços em branco.
 *
 * Se qualquer caractere do trecho inserido for um espaço em branco, retorna uma String vazia,
 * rejeitando a inserção.
 *
 * Retorna <code>null</code> a menos que seja rejeitado explicitamente.
 *
 */
public final class RejectWhitespaceFilter implements InputFilter {

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // One whitespace character anywhere in the inserted range rejects the whole insertion, not
        // just that character.
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (Character.isWhitespace(c)) {
                return "";
            }
        }
        // null keeps the original insertion unchanged, spans included.
        return null;
    }
}
