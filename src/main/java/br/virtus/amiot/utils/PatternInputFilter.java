package br.virtus.amiot.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps or drops each insertion whole; it never trims the text down to the allowed characters.
 */
public final class PatternInputFilter implements InputFilter {

    /**
     * This method filters the input processed, and if it does not belong to the allowed pattern of characters
     * specified in the validatePattern method, returns an empty string, otherwise keeps the current input.
     *
     * @param source The character sequence to be stored in the destination context (app).
     * @param start  The index at which the character sequence begins to be stored.
     * @param end    The index in which the character sequence is discarded.
     * @param dest   The current destination of the character sequence.
     * @param dstart The start index of the current destination of the character sequence.
     * @param dend   The end index of the current destination of the character sequence.
     * @return Returns an empty string if input is not allowed.
     */
    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The whole source is tested, not just the start to end range the framework asks to
        // filter.
        String input = source.toString();

        final Boolean isInputValid = validatePattern(input);

        if (isInputValid) {
            return source;
        }

        return "";
    }

    /**
     * Performs a validation of the input according to the regular expression defined in
     * the AddressUtils class.
     * @param input The input to be validated.
     * @return <code>true</code> if the input is allowed, otherwise <code>false</code>.
     */
    private Boolean validatePattern(String input) {

        // find() accepts the input if any part of it matches, so unless the pattern is anchored,
        // one matching character is enough.
        final Boolean isInputValid = AddressUtils.pattern
                .matcher(input)
                .find();

        return isInputValid;
    }
}
