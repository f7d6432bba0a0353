/*
 * Exercises the app's dialog fragments on a plain FragmentActivity under Robolectric, advancing
 * the main looper's clock by hand to reach timeouts. WaitDialog is checked for its tag, its
 * non-cancelable state and the reuse of the registered instance. It must also close after 60
 * seconds, a timer that restarts when the dialog is shown again. The restore tests save an
 * activity's state with a dialog on screen and rebuild a new activity from that Bundle. The
 * restored dialog must then be gone rather than break the rebuild. Only the zone-list test runs
 * under AMApplication, and it stops Koin afterwards.
 */
package br.virtus.jfl.amiot.ui.dialogs

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import br.virtus.jfl.amiot.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WaitDialogTest {

    @Test
    fun showsTheMessageIsReusedUnderItsTagAndClosesItselfAfterTheTimeout() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fm = activity.supportFragmentManager

        val dialog = WaitDialog.newInstance(fm, "Please wait")
        dialog.showWithDefaults(fm)
        // Showing only commits a transaction; running it now lets the tag lookup below find the
        // dialog.
        fm.executePendingTransactions()

        assertSame(dialog, fm.findFragmentByTag("waiting_fragment"))
        assertFalse(dialog.isCancelable)
        val text = dialog.requireView().findViewById<TextView>(R.id.tv_am_dialog_wait)!!
        assertEquals("Please wait", text.text.toString())

        // A second request while one is registered gets the same dialog.
        assertSame(dialog, WaitDialog.getInstance(fm, "Saving"))
        dialog.updateMessage("Saving")
        assertEquals("Saving", text.text.toString())

        // 59 seconds of looper time leave the dialog up and the 60th removes it, so the timeout is
        // 60 s. Pending transactions are run before the lookup so a queued removal counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59))
        assertSame(dialog, fm.findFragmentByTag("waiting_fragment"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        fm.executePendingTransactions()
        assertNull(fm.findFragmentByTag("waiting_fragment"))
    }

    @Test
    fun shownAgainBeforeItsTimeoutItStaysUpForTheNewTimeout() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fm = activity.supportFragmentManager

        val dialog = WaitDialog.newInstance(fm, "Please wait")
        dialog.showWithDefaults(fm)
        fm.executePendingTransactions()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50))

        // Shown again 10 s before the first timeout: the first timer no longer closes it.
        WaitDialog.getInstance(fm, "Saving").showWithDefaults(fm)
        fm.executePendingTransactions()
        // The second show came at 50 s, so 59 s more is 109 s, well past the first 60 s timer, yet
        // the dialog stays. One more second reaches 60 s after the second show and closes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59))
        fm.executePendingTransactions()
        assertSame(dialog, fm.findFragmentByTag("waiting_fragment"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        fm.executePendingTransactions()
        assertNull(fm.findFragmentByTag("waiting_fragment"))
    }

    /** A custom or a wait dialog on screen when the activity is rebuilt from its saved state (the process came back) closes. */
    @Test
    fun aCustomOrWaitDialogRestoredWithItsActivityClosesInsteadOfCrashing() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val fm = controller.get().supportFragmentManager
        val params = CustomDialogFragment.CustomDialogFragmentParams(message = "Failed", confirmText = "OK")
        // Both dialogs are shown through back-stack transactions, so the saved Bundle records them
        // for the rebuilt activity to restore.
        WaitDialogFragment(WaitDialogFragment.CustomWaitDialogFragmentParams("Saving")).apply { retainInstance = true }
            .show(fm.beginTransaction().addToBackStack(null), "CustomWaitDialogFragment")
        CustomDialogFragment(params).show(fm.beginTransaction().addToBackStack(null), "CustomDialogFragment")
        fm.executePendingTransactions()

        val saved = Bundle()
        // Pause and stop come before the save, the lifecycle order a real activity follows; the
        // Bundle then seeds a fresh activity instance.
        controller.pause().stop().saveInstanceState(saved)
        val restored = Robolectric.buildActivity(FragmentActivity::class.java).setup(saved).get()
        // Idling lets any work the restored fragments posted run before the tag lookups.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(restored.supportFragmentManager.findFragmentByTag("CustomDialogFragment"))
        assertNull(restored.supportFragmentManager.findFragmentByTag("CustomWaitDialogFragment"))
    }

    /** A wait dialog whose timeout ends while the app is in the background is gone when the user comes back. */
    @Test
    fun aWaitDialogTimingOutInTheBackgroundClosesWithoutACrash() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val fm = controller.get().supportFragmentManager
        // A 5 000 ms timeout, so five seconds of looper time while the activity is stopped are
        // enough to fire it.
        WaitDialogFragment(WaitDialogFragment.CustomWaitDialogFragmentParams("Saving", timeout = 5_000)).show(fm, "CustomWaitDialogFragment")
        fm.executePendingTransactions()

        controller.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // The dialog must already be gone once the activity is started and resumed again.
        controller.start().resume()
        fm.executePendingTransactions()
        assertNull(fm.findFragmentByTag("CustomWaitDialogFragment"))
    }

    /** The zone list open on the floor plan when the activity is rebuilt from its saved state (the phone turned) closes. */
    @Test
    @Config(application = br.virtus.jfl.amiot.AMApplication::class)
    fun aZoneListRestoredWithItsActivityClosesInsteadOfCrashing() {
        // The finally stops the Koin context this test's application uses, whether the test passes
        // or fails.
        try {
            val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
            // An empty zone list is enough; the dialog only has to be on screen when the state is
            // saved.
            val adapter = br.virtus.jfl.amiot.ui.tabfragmentinner.floorplan.ZoneRadioAdapter(controller.get(), ArrayList())
            ZoneSearchDialog(adapter) { _, _, _ -> }.show(controller.get().supportFragmentManager, "dialog_rooms")
            shadowOf(Looper.getMainLooper()).idle()

            val saved = Bundle()
            controller.pause().stop().saveInstanceState(saved)
            val restored = Robolectric.buildActivity(FragmentActivity::class.java).setup(saved).get()
            shadowOf(Looper.getMainLooper()).idle()
            assertNull(restored.supportFragmentManager.findFragmentByTag("dialog_rooms"))
        } finally {
            org.koin.core.context.stopKoin()
        }
    }

    /** A user's delete confirmation restored after the process came back (the chosen user gone with it) closes. */
    @Test
    fun aDeleteUserConfirmationRestoredWithoutItsUserClosesInsteadOfCrashing() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        DeleteUserDialog.selectedUser = br.virtus.jfl.amiot.domain.SoltaVoUser().apply { name = "JOAO" }
        DeleteUserDialog().apply { retainInstance = true }.show(controller.get().supportFragmentManager, "delete_confirmation_dialog")
        shadowOf(Looper.getMainLooper()).idle()

        val saved = Bundle()
        controller.pause().stop().saveInstanceState(saved)
        // The static selectedUser and listener are cleared between save and restore, so the dialog
        // is recreated with neither set.
        DeleteUserDialog.selectedUser = null
        DeleteUserDialog.listener = null
        val restored = Robolectric.buildActivity(FragmentActivity::class.java).setup(saved).get()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(restored.supportFragmentManager.findFragmentByTag("delete_confirmation_dialog"))
    }
}
