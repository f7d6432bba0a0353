/*
 * Shows ResetPasswordDialog, built by its Factory, in a bare FragmentActivity and reads its
 * binding and email property. The prefilled address must enable the send button, and an invalid
 * address must disable it without replacing the stored email.
 */
package app.dialogs

import org.koin.core.context.stopKoin
import org.junit.After
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Password reset request: the e-mail is prefilled, and the send button follows the address check. */
@RunWith(RobolectricTestRunner::class)
class ResetPasswordDialogTest {
    @After
    fun stopApp() = stopKoin()

    @Test
    fun prefilledAddressEnablesSendAndABadOneDisablesIt() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = ResetPasswordDialog.Factory.newInstance("user@example.com", null)
        dialog.show(activity.supportFragmentManager, "reset")
        // Makes show() take effect now, so the dialog's binding exists before it is read.
        activity.supportFragmentManager.executePendingTransactions()

        assertEquals("user@example.com", dialog.binding.emailField.text.toString())
        assertTrue(dialog.binding.positiveButton.isEnabled)

        // validateEmail is called directly rather than by typing, and it changes only the button's
        // state: the email property keeps the prefilled address.
        dialog.validateEmail("not-an-address")
        assertFalse(dialog.binding.positiveButton.isEnabled)
        assertEquals("user@example.com", dialog.email)
    }
}
