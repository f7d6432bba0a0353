/*
 * Checks utility rules under Robolectric with a plain Application, so no app start or sign-in runs
 * first. Each test builds its own values and views from the application context and shares no
 * state with the others. The rules covered are CFTV field encryption and hashing, launcher icon
 * colour strings, which alarm codes are allowed, clearing calendars to midnight, and form
 * validators that drive a button's enabled state.
 */
package br.virtus.amiot.utils

import android.widget.EditText
import androidx.appcompat.widget.AppCompatButton
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UtilsRulesTest {

    /**
     * AccountUtils stores the device descriptor encrypted for one manufacturer and reads it back
     * naming another, so the key must not depend on it; text of another platform, or of none, is kept as is.
     */
    @Test
    fun cftvFieldsDecryptWhatThisPlatformEncrypted() {
        val encrypted = CftvCrypto.encrypt("ABC123-code", "Hikvision")
        assertNotEquals("ABC123-code", encrypted)
        // Encrypting the same text twice gives two different outputs, so each call adds something
        // of its own, yet both still decrypt.
        assertNotEquals(encrypted, CftvCrypto.encrypt("ABC123-code", "Hikvision"))
        assertEquals("ABC123-code", CftvCrypto.decrypt(encrypted, "Android", "Longse", null))
        assertEquals("plain", "plain".decrypt("iOS", "Hikvision", null))
        assertEquals("old label", "old label".decrypt(null, "Hikvision", null)) // an old row names no platform
        // The digest is 32 lowercase hex characters with no separators.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", "abc".toMD5())
        // The sort key is the hash of the trimmed name: " abc " gives the same key as "abc".
        assertEquals("abc".toMD5(), createCftvModel(" abc ", "code").dynamoSortKey)
    }

    @Test
    fun launcherIconColourNames() {
        // A six-digit colour gets an "ff" alpha in front and is lowercased without the '#'; an
        // eight-digit one keeps its own alpha, "80" here.
        assertEquals("ff1a2b3c", IconColorUtils.toIconColor("#1A2B3C"))
        assertEquals("801a2b3c", IconColorUtils.toIconColor("#801A2B3C"))
        assertEquals(IconColorUtils.toIconColor("#FED01E"), IconColorUtils.getTintToApplyToIcon("#FED01E"))
    }

    @Test
    fun restartNotificationsNeedTheSystemResetEvent() {
        // A code is matched whole: the prefix "E13" is refused, and null gives false rather than
        // throwing.
        assertTrue(AlarmCodes.isAllowedCode("E1305010000"))
        assertFalse(AlarmCodes.isAllowedCode("E1130010007"))
        assertFalse(AlarmCodes.isAllowedCode("E13"))
        assertFalse(AlarmCodes.isAllowedCode(null))
    }

    @Test
    fun playbackCalendarsClearToMidnight() {
        // 23:45:12 on 10 March at GMT-3 is 02:45:12 on 11 March in UTC, so clearing after the
        // switch to UTC lands on day 11 at midnight.
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-3")).apply {
            set(2024, Calendar.MARCH, 10, 23, 45, 12)
        }
        val copy = copyCalendar(calendar)
        copy.clearTimeOfDay(updateToUtc = true)
        assertEquals(TimeZone.getTimeZone("UTC"), copy.timeZone)
        assertEquals(listOf(11, 0, 0, 0), listOf(Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND).map { copy[it] })
        // The source still reads 23 h, so copyCalendar returns a calendar of its own.
        assertEquals(23, calendar[Calendar.HOUR_OF_DAY])
        // With false the local zone is kept, so the date stays the 10th.
        val local = calendar.copyCalendar().resetTime(false)
        assertEquals(listOf(10, 0), listOf(local[Calendar.DAY_OF_MONTH], local[Calendar.HOUR_OF_DAY]))
        // Differing only in milliseconds counts as the same second; the midnight copy does not.
        assertTrue(isSameSecond(calendar, calendar.copyCalendar().apply { set(Calendar.MILLISECOND, 999) }))
        assertFalse(calendar.isSameSecond(local))
    }

    /**
     * The form buttons follow their validators: each text change reaches EnableValidator.
     */
    @Test
    fun formButtonFollowsItsValidators() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val name = EditText(context)
        val serial = EditText(context)
        val button = AppCompatButton(context)
        // The button is enabled only while every validator passes, and it starts disabled before
        // any text is typed.
        val enable = EnableValidator(button, MinLengthValidator(name, 3, "short"))
        enable.addValidator(SerialValidator(serial, "serial"))
        assertFalse(button.isEnabled)
        name.setText("Casa")
        assertFalse(button.isEnabled)
        // A serial with a hyphen and a space fails, while the same letters and digits alone pass.
        serial.setText("DS-2CD 123")
        assertFalse(button.isEnabled)
        serial.setText("DS2CD123")
        assertTrue(button.isEnabled)
        // Validators run again on every change, so a name shortened below three characters
        // disables the button again.
        name.setText("ab")
        assertFalse(button.isEnabled)
    }

    @Test
    fun homeDeviceNamesRejectAssistantKeywords() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val field = EditText(context)
        // Keywords match inside the text and ignore case: "Aplicativo" in the list refuses "abrir
        // aplicativo".
        val validator = KeywordFormValidator(field, listOf("volume", "Aplicativo"), "keyword")
        field.setText("Luz da sala")
        assertTrue(validator.isValid())
        field.setText("abrir aplicativo")
        assertFalse(validator.isValid())
    }

    /** A name already in use keeps its error while the field still holds it, and loses it once the name is free. */
    @Test
    fun usedNameErrorStaysUntilTheNameIsFree() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val field = EditText(context)
        val form = EnableValidator(AppCompatButton(context), NameExclusionValidator(field, listOf("Casa"), "", "used"))
        field.setText("Casa")
        form.validate()
        // A different case and a trailing space still count as the used name, and the error stays
        // without another validate().
        field.setText("casa ")
        assertEquals("used", field.error?.toString())
        field.setText("Sala")
        field.setText("Salas")
        assertEquals(null, field.error)
    }
}
