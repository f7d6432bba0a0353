/*
 * Rejects any edit to a numeric field whose resulting text would not parse as an int between the
 * two bounds, which may be given in either order.
 */
package br.virtus.amiot.utils;

import android.text.InputFilter;
import android.text.Spanned;

public final class NumberRangeFilter implements InputFilter {
    public final int maxValue;
    public final int minValue;

    /**
     * Parsed once here; a non-numeric bound throws NumberFormatException from the constructor.
     */
    public NumberRangeFilter(String minValue, String maxValue) {
        this.minValue = Integer.parseInt(minValue);
        this.maxValue = Integer.parseInt(maxValue);
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Builds the candidate by putting source in place of the replaced part of dest.
            int value = Integer.parseInt(dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length()).toString());

            boolean validValue = false;

            // Either order works: with min 100 and max 1 the else branch checks 1 to 100, and
            // equal bounds allow only that value.
            if (maxValue > minValue) {
                validValue = value >= minValue && value <= maxValue;
            }

            else {
                validValue = value >= maxValue && value <= minValue;
            }

            if (validValue) {
                return null;
            }
        }
        catch (NumberFormatException nfe) {
            // Empty or non-numeric results, and numbers past the int range, end here. Returning ""
            // drops typed text, but a deletion, whose source is already empty, still goes through.
            return "";
        }

        // Reached only for out-of-range values: throwing null raises a NullPointerException, and
        // the catch turns it into "". With bounds 1 and 100 and text "10", typing "0" gives 100
        // and is kept; another "0" gives 1000 and is dropped.
        try {
            throw null;
        }
        catch (Exception e) {
            return "";
        }
    }
}
