package br.virtus.jfl.amiot

import org.koin.core.context.stopKoin
import org.junit.After
import android.view.View
import android.widget.ScrollView
import androidx.fragment.app.FragmentActivity
import app.dialogs.LicenseAgreementDialog
import br.virtus.amiot.utils.AccountUtils
import cloud.standin.CloudStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

/**
 * The licence agreement (main screen and sign-up): the checkbox waits until the text is read to its end (a text
 * that fits counts as read), the OK button waits for the checkbox, then takes the listeners' accepting path
 * (onDecline, which records the contract) and closes the dialog; Cancel takes onAccept (sign-out).
 */
@RunWith(RobolectricTestRunner::class)
class LicenseAgreementTest {
    @After
    fun stopApp() {
        stopKoin()
        SignedInApp.forgetStatics()
    }

    /**
     * Listener calls in order; JUnit makes a new instance per test, so the list starts empty.
     */
    private val calls = mutableListOf<String>()

    private fun show(scrolledToBottom: Boolean = true, text: String? = null): LicenseAgreementDialog {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // True makes the checkbox enabled from the start, as for a text that fits.
        LicenseAgreementDialog.scrolledToBottom = scrolledToBottom
        LicenseAgreementDialog.accepted = false
        val dialog = LicenseAgreementDialog()
        dialog.listener = object : LicenseAgreementDialog.LicenseListener {
            override fun onAccept() { calls.add("onAccept") }
            override fun onDecline() { calls.add("onDecline") }
        }
        dialog.show(activity.supportFragmentManager, "SOFTWARE_LICENSE_AGREEMENT_DIALOG")
        // Running the transaction now creates the binding before its text is replaced.
        activity.supportFragmentManager.executePendingTransactions()
        text?.let { dialog.binding!!.descriptionText.text = it }
        SignedInApp.idle()
        return dialog
    }

    private fun tap(view: View) {
        // performClick fires the listener even on a disabled view, so enabled is asserted first to
        // allow only taps a user could make.
        assertTrue(view.isEnabled)
        view.performClick()
        SignedInApp.idle()
    }

    @Test
    fun acceptingOnTheMainScreenStoresTheContractAndTheDialogStaysAway() {
        // An account without a signed contract makes the main screen open the dialog.
        val main = SignedInApp.start("fay@example.com", contract = false)
        val dialog = main.supportFragmentManager.findFragmentByTag("SOFTWARE_LICENSE_AGREEMENT_DIALOG") as LicenseAgreementDialog
        tap(dialog.binding!!.statusLine)
        tap(dialog.binding!!.actionIcon)
        val pool = CloudStandIn.running().userPool
        // waitFor returns the attribute once the pool holds it.
        assertEquals("v1", SignedInApp.waitFor { pool.attribute("fay@example.com", "custom:last_signed_contract") })
        assertFalse(dialog.isAdded)
        // The app records the acceptance once the pool has answered.
        SignedInApp.waitFor { AccountUtils.isLicenseAgreementAccepted(main, "fay@example.com").takeIf { it } }

        // A new MainActivity in the same JVM shows no dialog, because the acceptance was kept.
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertNull(again.supportFragmentManager.findFragmentByTag("SOFTWARE_LICENSE_AGREEMENT_DIALOG"))
    }

    @Test
    fun aLongTextMustBeScrolledToItsEndBeforeTheCheckboxThenOkWaitsForTheCheckbox() {
        val dialog = show(scrolledToBottom = false, text = "Clause.\n".repeat(400))
        val checkbox = dialog.binding!!.statusLine
        val ok = dialog.binding!!.actionIcon
        assertFalse(checkbox.isEnabled)
        // The binding's titleText is the scroll container.
        val scroll = dialog.binding!!.titleText as ScrollView
        // Scrolling by the child's full height reaches the bottom.
        scroll.scrollTo(0, scroll.getChildAt(0).height)
        // A device's next frame tells the tree's scroll listeners (Robolectric draws no dialog frame).
        ReflectionHelpers.callInstanceMethod<Unit>(scroll.viewTreeObserver, "dispatchOnScrollChanged")
        assertTrue(checkbox.isEnabled)
        assertFalse(ok.isEnabled)
        tap(checkbox)
        tap(ok)
        assertEquals(listOf("onDecline"), calls)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun cancelTakesTheSignOutPath() {
        val dialog = show()
        // Cancel is clicked directly, without the enabled check that tap makes.
        dialog.binding!!.statusIcon.performClick()
        SignedInApp.idle()
        assertEquals(listOf("onAccept"), calls)
        assertFalse(dialog.isAdded)
    }
}
