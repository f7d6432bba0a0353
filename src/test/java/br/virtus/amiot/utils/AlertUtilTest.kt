/*
 * Checks AlertUtil against a themed AppCompatActivity through two entry points. showAlert, given
 * an AlertConfig and a callback, shows the message, runs the callback once on OK and closes. show,
 * given a config or a string resource, closes on back only when the dialog is cancelable. The main
 * looper is idled after showing and after clicking, so posted dialog work runs before each
 * assertion.
 */
package br.virtus.amiot.utils

import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import br.virtus.jfl.amiot.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AlertUtilTest {

    /**
     * setTheme runs on the built activity before setup() creates it, so AppTheme is in place when
     * its dialogs inflate.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
        .also { it.get().setTheme(R.style.AppTheme) }.setup().get()

    @Test
    fun showsTheMessageAndRunsTheCallbackOnOk() {
        var confirmed = 0
        val dialog = AlertUtil.showAlert(
            activity,
            AlertUtil.AlertConfig(messageRes = R.string.generic_error, cancelable = false)
        ) { confirmed++ }!!
        // Idled so the dialog's posted work, such as creating its views, runs before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(dialog.isShowing)
        assertEquals(activity.getString(R.string.generic_error),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Clicking OK should run the callback exactly once and dismiss the dialog; the idle after
        // it runs any posted handling.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, confirmed)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun backClosesOnlyACancelableDialog() {
        // This dialog is given a literal message and marked not cancelable, so back must leave it
        // showing.
        val fixed = AlertUtil.show(activity, AlertUtil.AlertConfig(message = "Wait", isCancelable = false))!!
        fixed.onBackPressed()
        assertTrue(fixed.isShowing)

        // The resource-only overload sets no cancel flag, and back closes its dialog.
        val free = AlertUtil.show(activity, R.string.generic_error)!!
        free.onBackPressed()
        assertFalse(free.isShowing)
    }
}
