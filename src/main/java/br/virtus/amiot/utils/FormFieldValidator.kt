/*
 * Base for EditText validators: constructing one installs it as the view's only input filter and
 * calls onChangeListener after every text change. Subclasses supply the error text and the
 * validity test, and the base filter accepts every edit unchanged.
 */
package br.virtus.amiot.utils

import android.text.InputFilter
import android.text.Spanned
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged

abstract class FormFieldValidator(val view: EditText): InputFilter {
    /**
     * Called with the view after each change of its text; EnableValidator sets it.
     */
    var onChangeListener: (TextView) -> Unit = FormValidatorOnChangeListener

    init {
        view.filters = arrayOf(this)
        view.doAfterTextChanged { onChangeListener(view) }
    }

    abstract fun getText(): String

    abstract fun isValid(): Boolean

    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        return null
    }
}
