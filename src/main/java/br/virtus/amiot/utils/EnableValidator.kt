/*
 * Keeps a button enabled only while every registered field validator is valid. Each validator's
 * onChangeListener is set to call notifyChange, which runs the optional callback with the button
 * and then recomputes isEnabled from all validators. The button starts disabled in init and stays
 * so until a change, addValidator or validate re-evaluates it.
 */
package br.virtus.amiot.utils

import android.util.Log
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.AppCompatButton
import java.util.ArrayList

class EnableValidator(val view : AppCompatButton, vararg formFieldValidators : FormFieldValidator) {
    val validators = ArrayList<FormFieldValidator>()
    var onChangeListener : (View) -> Unit = { view ->

    }

    init {
        view.isEnabled = false
        validators.addAll(formFieldValidators)
        validators.forEach { validator ->
            validator.onChangeListener = { notifyChange() }
        }
    }

    private fun notifyChange() {
        val v = this@EnableValidator.view
        Log.e("EnableValidator", "onChange ${v.isEnabled} ${isValid()}")
        // The callback runs before isEnabled is updated, so it still sees the previous state.
        onChangeListener?.invoke(v)
        v.isEnabled = isValid()
    }

    fun addValidator(validator : FormFieldValidator) {
        validator.onChangeListener = { notifyChange() }
        validators.add(validator)
        view.isEnabled = isValid()
    }

    /**
     * all is true on an empty list, so with no validators a re-evaluation enables the button.
     */
    fun isValid() = validators.all { it.isValid() }

    /** Hooks every validator's change back to the button again. */
    fun attach() = validators.forEach { validator -> validator.onChangeListener = { notifyChange() } }

    fun addFilter(filter : FormFieldValidator) = addValidator(filter)

    fun removeField(view: EditText) {
        validators.removeIf { it.view.id == view.id }
    }

    /**
     * Shows the error of every invalid field and brings the button's enabled state up to date.
     */
    fun validate() {
        showErrors()
        view.isEnabled = isValid()
    }

    fun showErrors() {
        validators.forEach { validator ->
            if (!validator.isValid()) {
                 validator.view.error = validator.getText()
            }
        }
    }
}
