package br.virtus.amiot.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * Runs before each edit and clears the field's current error. The source is returned so the
 * text passes unchanged.
 */
public final class EditTextErrorClearingFilter implements InputFilter {
    public final EditText editText;

    public EditTextErrorClearingFilter(EditText editText) {
        this.editText = editText;
    }

    @Override
    public final CharSequence filter(
            CharSequence source,
            int start,
            int end,
            Spanned dest,
            int dstart,
            int dend) {

        final CharSequence error = this.editText.getError();

        this.editText.setError(null);

        // Keep original
        return source;
    }
}
