/*
 * Keeps field input to lowercase ASCII letters, digits and the symbols - _ . and :, so uppercase
 * letters and everything else are refused. A plain source is accepted or refused as a whole, while
 * a SpannableStringBuilder source has the refused characters cut out in place.
 */
package br.virtus.amiot.utils;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

public final class AlphanumericInputFilter implements InputFilter {
    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The only characters this input will accept.
        final String allowed = "abcdefghijklmnopqrstuvwxyz-_.:0123456789";


        if (!(source instanceof SpannableStringBuilder)) {
            for(int i = start; i < end; i++) {
                char c = source.charAt(i);

                if (!allowed.contains("" + c)) {
                    // Returning an empty String rejects the whole input.
                    return "";
                }
            }

            // Null tells the framework to keep the source unchanged.
            return null;
        } else {
            SpannableStringBuilder sb = (SpannableStringBuilder) source;

            // Runs backwards so each delete leaves the indexes still to be checked unchanged; a
            // builder holding "Ab1" becomes "b1".
            for (int i = end - 1; i >= start; i--) {
                char c = source.charAt(i);

                if (!allowed.contains("" + c)) {
                    sb.delete(i, i + 1);
                }
            }

            return source;
        }
    }
}
