/*
 * EnableValidator ties a button's enabled state to the validators of its fields. With a
 * MinLengthValidator of 6 on an empty EditText, the button starts disabled; each text change
 * re-checks it; validate() puts the validator's message on the field; and removeField takes the
 * field out of the check.
 */
package br.virtus.amiot.utils

import android.app.Application
import android.content.Context
import android.widget.EditText
import androidx.appcompat.widget.AppCompatButton
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The unbind/edit forms' button follows its fields' validators; validate shows each field's error. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EnableValidatorTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun buttonFollowsFieldsAndValidateShowsErrors() {
        val button = AppCompatButton(context)
        val code = EditText(context)
        val enableValidator = EnableValidator(button).apply { addValidator(MinLengthValidator(code, 6, "too short")) }
        // Disabled right after addValidator, since the empty field is under 6 characters.
        assertFalse(button.isEnabled)

        enableValidator.validate()
        // validate shows the validator's message as the EditText's error.
        assertEquals("too short", code.error?.toString())

        code.setText("123456")
        // Six characters meet the minimum of 6, and setText alone re-enables the button without a
        // call to validate.
        assertTrue(button.isEnabled)

        // A removed field no longer holds the button back.
        code.setText("12")
        // Two characters fall below 6, so the button turns off again.
        assertFalse(button.isEnabled)
        enableValidator.removeField(code)
        enableValidator.validate()
        // With the field removed, no validator is left to fail, so validate enables the button.
        assertTrue(button.isEnabled)
    }
}
