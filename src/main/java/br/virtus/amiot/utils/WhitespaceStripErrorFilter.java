package br.virtus.amiot.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * Esse filtro tem a mesma função do <code>WhitespaceStripFilter</code>:
 * Aparar todos os espaços em branco da string.
 *
 * A diferença é que este filtro é associado a um EditText, e a cada entrada
 * reaplica a mensagem de erro atual do campo.
 */
public final class WhitespaceStripErrorFilter implements InputFilter {

    /**
     * Field whose error text is set again on every filter call, including deletions.
     */
    public final EditText editText;

    /**
     * Construtor que recebe o EditText principal para associação
     * com esse filtro.
     * @param editText O campo principal.
     */
    public WhitespaceStripErrorFilter(RealTimeInputValidatorEditText editText) {
        this.editText = editText;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Only the inserted range is kept, minus whitespace; an all-whitespace insertion becomes
        // "" and adds nothing.
        String res = "";
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (!Character.isWhitespace(c)) {
                res += c;
            }
        }

        // Reaplica a mensagem de erro atual ao próprio campo.
        CharSequence oldError = editText.getError();
        // Filters run before the new text reaches the field, so the same error is set again on
        // each keystroke.
        editText.setError(oldError);

        return res;
    }
}
