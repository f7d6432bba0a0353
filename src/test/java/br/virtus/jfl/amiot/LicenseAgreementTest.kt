package br.virtus.jfl.amiot

import org.koin.core.context.stopKoin
import org.junit.After
import androidx.fragment.app.FragmentActivity
import app.dialogs.LicenseAgreementDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * The licence agreement (main screen and sign-up): the OK button waits for the checkbox, then takes the listeners'
 * accepting path (onDecline, which records the contract) and closes the dialog; Cancel takes onAccept (sign-out).
 */
@RunWith(RobolectricTestRunner::class)
class LicenseAgreementTest {
    @After
    fun stopApp() = stopKoin()

    private val calls = mutableListOf<String>()

    private fun show(): LicenseAgreementDialog {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        LicenseAgreementDialog.scrolledToBottom = true
        LicenseAgreementDialog.accepted = false
        val dialog = LicenseAgreementDialog()
        dialog.listener = object : LicenseAgreementDialog.LicenseListener {
            override fun onAccept() { calls.add("onAccept") }
            override fun onDecline() { calls.add("onDecline") }
        }
        dialog.show(activity.supportFragmentManager, "SOFTWARE_LICENSE_AGREEMENT_DIALOG")
        activity.supportFragmentManager.executePendingTransactions()
        return dialog
    }

    @Test
    fun okWaitsForTheCheckboxThenRecordsTheContract() {
        val dialog = show()
        val ok = dialog.binding!!.actionIcon
        assertFalse(ok.isEnabled)
        dialog.binding!!.statusLine.performClick()
        assertTrue(ok.isEnabled)
        ok.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("onDecline"), calls)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun cancelTakesTheSignOutPath() {
        val dialog = show()
        dialog.binding!!.statusIcon.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("onAccept"), calls)
        assertFalse(dialog.isAdded)
    }
}
