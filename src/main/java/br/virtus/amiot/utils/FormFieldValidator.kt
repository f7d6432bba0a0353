package br.virtus.amiot.utils

import android.text.InputFilter
import android.text.Spanned
import android.widget.EditText

abstract class FormFieldValidator(view: EditText): InputFilter {
    init {
        // Replaces every filter already on the view, so any earlier input filters are dropped.
        view.filters = arrayOf(this)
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
        // Returning null accepts the edit unchanged.
        return null
    }
}
