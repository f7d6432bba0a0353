/*
 * Runs one deferred task on the object c, with the task chosen by the integer b, so a single
 * Runnable type can carry many small posted callbacks. run casts c to the type that the selected
 * case expects and calls into it. Any value of b that no case names, including 2, falls to the
 * else branch and is run as a FailableRunnable. Case 6 hands off to the private a(). a() fetches
 * the emoji font, reports either the built repository or the thrown error through loader.h under
 * the lock loader.d, and then calls loader.b() on both paths.
 */
package androidx.activity

import android.content.Context
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.a1_2
import androidx.emoji2.text.n_2
import androidx.emoji2.text.o_2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.c0_2
import br.virtus.jfl.amiot.BaseFragment
import br.virtus.jfl.amiot.billing.ui.BillingServiceGenerateCodeFragment
import br.virtus.jfl.amiot.ui.cftvplayer.CFTVMainFragment
import br.virtus.jfl.amiot.ui.cftvplayer.CFTVPlaybackFragment
import br.virtus.jfl.amiot.ui.cftvplayer.EzvizPlayer
import br.virtus.jfl.amiot.ui.cftvplayer.timebar.TimeBar
import br.virtus.jfl.amiot.ui.dialogs.ConnectingDialog
import br.virtus.jfl.amiot.ui.dialogs.WaitDialog
import br.virtus.jfl.amiot.ui.googlevoice.HomeDeviceFragment
import br.virtus.jfl.amiot.ui.notifications.NotificationsFragment
import br.virtus.jfl.amiot.ui.scheduledtasks.holiday.HolidayFragment
import br.virtus.jfl.amiot.ui.scheduledtasks.task.TaskFragment
import br.virtus.jfl.amiot.ui.signin.SignInActivity
import br.virtus.jfl.amiot.ui.tabfragment.TabCollectionFragment
import br.virtus.jfl.amiot.ui.tabfragment.usersmanagement.SoltaVoUsersFragment
import br.virtus.jfl.amiot.ui.tabfragmentinner.TabInnerCollectionViewModel
import br.virtus.jfl.amiot.ui.tabfragmentinner.device.FireDeviceFragment
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.firebase.installations.FirebaseInstallations
import java.util.ArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import okhttp3.internal.ws.RealWebSocket
import org.apache.commons.lang3.Functions

// Runs one of several deferred actions on [c], selected by [b].
class b_2(val c: Any, val b: Int) : Runnable {

    // Loads the emoji font from the font provider and hands the result to the loader's callback.
    private fun a() {
        val loader = c as androidx.emoji2.text.m.b_2
        // Returns early, under the same lock that is used to report results, when no callback h is
        // set, so the font is not fetched when there is no receiver.
        synchronized(loader.d) {
            if (loader.h == null) {
                return
            }
        }
        try {
            val fontInfo = loader.d()
            val resultCode = fontInfo.e
            // A result code of 2 only enters and leaves the lock d without doing anything; it
            // still reaches the nonzero check below and throws like any other failing code.
            if (resultCode == 2) {
                synchronized(loader.d) {}
            }
            if (resultCode != 0) {
                throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
            }
            // Each e1.h_2.a call is paired with an e1.h_2.b in a finally block, so the pairs stay
            // balanced even when building the typeface or the repository throws.
            val metadataRepo = try {
                e1.h_2.a("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                val typeface = b1.h_2.a(loader.a, arrayOf(fontInfo), 0)
                val buffer = b1.k_2.a(loader.a, fontInfo.a)
                // A missing typeface or font buffer is turned into an exception, so it is reported
                // through h.a like any other failure.
                if (buffer == null || typeface == null) {
                    throw RuntimeException("Unable to open file.")
                }
                try {
                    e1.h_2.a("EmojiCompat.MetadataRepo.create")
                    o_2(typeface, n_2.a(buffer))
                } finally {
                    e1.h_2.b()
                }
            } finally {
                e1.h_2.b()
            }
            synchronized(loader.d) {
                // h is read again under the lock, so a callback that was cleared after the early
                // check is skipped rather than invoked.
                loader.h?.b(metadataRepo)
            }
            // loader.b() runs after both the success report and the failure report.
            loader.b()
        } catch (e: Throwable) {
            synchronized(loader.d) {
                loader.h?.a(e)
            }
            loader.b()
        }
    }

    override fun run() {
        when (b) {
            0 -> {
                c as ComponentActivity
                c.invalidateMenu()
            }

            1 -> {
                c as ComponentActivity.f_2
                // Runs the pending c.c at most once: it is cleared after running, so repeating
                // this case does nothing.
                c.c?.run()
                c.c = null
            }

            3 -> {
                c as Toolbar
                c.invalidateMenu()
            }

            4 -> {
                c as a1_2
                c.a()
                throw NullPointerException()
            }

            5 -> {
                c as View
                val imm = c.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                imm!!.showSoftInput(c, 0)
            }

            6 -> {
                a()
            }

            7 -> {
                c as c0_2

                // ON_PAUSE is dispatched only when c is 0, and d records that it was sent. ON_STOP
                // is dispatched only once d is set and b is also 0, and e is then set.
                if (c.c == 0) {
                    c.d = true
                    c.g.f(Lifecycle.Event.ON_PAUSE)
                }
                if (c.b == 0 && c.d) {
                    c.g.f(Lifecycle.Event.ON_STOP)
                    c.e = true
                }
            }

            8 -> {
                c as Context
                // With a core size of 0, at most one thread and an unbounded queue, tasks run one
                // at a time in order, and the thread ends as soon as it is idle because keep-alive
                // is 0 ms.
                val executor = ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue<Runnable>())
                executor.execute(h_2(c, 7))
            }

            9 -> {
                c as androidx.room.j_2
                throw NullPointerException()
            }

            10 -> {
                BaseFragment.runHideProgrammingDialog(c as BaseFragment)
            }

            11 -> {
                c as BillingServiceGenerateCodeFragment
                try {
                    // Reuses the cached dialog and otherwise looks it up by tag.
                    // dismissAllowingStateLoss avoids the IllegalStateException of dismissing
                    // after state is saved, and other errors, such as requireActivity on a
                    // detached fragment, are only logged.
                    if (c.loadingDialog == null) {
                        c.loadingDialog =
                            c.requireActivity().supportFragmentManager.findFragmentByTag("waiting_fragment") as WaitDialog?
                    }
                    c.loadingDialog?.dismissAllowingStateLoss()
                } catch (e: Exception) {
                    Log.e("CompanyAssociationListFragment", "hideLoading: ${e.message}")
                }
            }

            12 -> {
                c as CFTVMainFragment
                try {
                    c.requireActivity().supportFragmentManager.A()
                    // The dialog is looked up by tag on each run; if none is shown, nothing is
                    // dismissed.
                    var dialog =
                        c.requireActivity().supportFragmentManager.findFragmentByTag("dialog_connecting") as ConnectingDialog?
                    dialog?.dismissAllowingStateLoss()

                } catch (e: Exception) {
                    Log.e("CFTVMainFragment", "hideConnectingDialog: error: ${e.message}")
                }
            }

            13 -> {
                c as CFTVPlaybackFragment
                // A null context means the fragment is not attached, so the binding is not
                // touched; the buttons are hidden only while they are visible.
                if (c.context != null && c.binding.constraintLayoutButtonPlayer.visibility == View.VISIBLE) {
                    c.hidePlayerButtons()
                }
            }

            14 -> {
                c as EzvizPlayer
                val texture = c.surfaceTexture
                // Without a surface texture the player keeps its current surface.
                if (texture != null) {
                    c.player.setSurfaceEx(texture)
                }
            }

            15 -> {
                c as TimeBar
                // Notifies only once the scroll animation has finished, a notification is pending
                // and the bar is enabled. Clearing notifyPending makes later runs do nothing until
                // it is set again.
                if (!c.mLayoutController.computeScroll() &&
                    c.notifyPending &&
                    c.isEnabled
                ) {
                    val calendar = c.currentCalendar
                    Log.d("TimeBar", "onTouchEvent notifying listener = " + calendar.time)
                    c.notifyCalendarChanged(calendar)
                    c.touchMode = 0
                    c.notifyPending = false
                }
            }

            16 -> {
                c as HomeDeviceFragment
                try {
                    // Follows the same lookup-and-dismiss steps as case 11 and logs under its own
                    // tag.
                    if (c.loadingDialog == null) {
                        c.loadingDialog =
                            c.requireActivity().supportFragmentManager.findFragmentByTag("waiting_fragment") as WaitDialog?
                    }
                    c.loadingDialog?.dismissAllowingStateLoss()
                } catch (e: Exception) {
                    Log.e("HomeDevice", "hideLoading: ${e.message}")
                }
            }

            17 -> {
                c as NotificationsFragment

                c.adapter.notifyDataSetChanged()
            }

            18 -> {
                c as HolidayFragment
                c.setupTask()
                c.setupViews()
            }

            19 -> {
                c as TaskFragment

                c.setupTask()
                c.populateDays()
                c.setupViews()
            }

            20 -> {
                c as SignInActivity
                val imm = c.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                imm!!.showSoftInput(c.binding.secondInput, InputMethodManager.SHOW_IMPLICIT)
            }

            21 -> {
                TabCollectionFragment.notifyProgrammingUpdated(c as TabCollectionFragment)
            }

            22 -> {
                c as SoltaVoUsersFragment
                // Passes a new list holding the users, not the users collection itself.
                c.populateUsers(ArrayList(c.soltaVo!!.users))
            }

            23 -> {
                c as FireDeviceFragment

                c.hideWaitDialog()
                // If zoneId is null or no zone matches it, nothing more happens after the wait
                // dialog is hidden.
                var z = c.zoneId?.toInt()?.let {
                    c.fragmentViewModel.soltaVo?.getZoneById(
                        it
                    )
                }
                if (z != null) {
                    // Navigates home only when a profile exists and reports no permission to
                    // inhibit this zone; with a missing profile the comparison is false, so the
                    // user stays on the screen.
                    if (c.dataStore.currentSoltaVo()?.userProfile?.containsPermissionToInhibitZone(z)
                            ?.not() == true
                    ) {
                        Log.d("DeviceFragment", "navigateToHomeFragment")
                        (c.collectionViewModel.value as TabInnerCollectionViewModel).navigateToHomeFragment()
                    }
                }
            }

            24 -> {
                WorkInitializer.b(c as WorkInitializer)
            }

            25 -> {
                FirebaseInstallations.b(c as FirebaseInstallations)
            }

            26 -> {
                RealWebSocket.a(c as RealWebSocket)
            }
            else -> {
                // Reached for 2 and for any value below 0 or above 26. In that case c must be a
                // FailableRunnable, or the cast throws ClassCastException.
                @Suppress("UNCHECKED_CAST")
                Functions.run(c as Functions.FailableRunnable<Throwable>)
            }
        }
    }
}
