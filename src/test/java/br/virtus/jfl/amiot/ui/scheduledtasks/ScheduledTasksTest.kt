/*
 * Edits a SmartCloud 32's scheduled tasks and a holiday through the app and checks both the
 * screens and the panel's memory. PanelOnCard connects the app to a panel seeded in programming[0]
 * before the first read. The private helpers open a task's form by its row's Edit word, confirm it
 * and read the list back after the panel's reply triggers a new read. The card is closed after
 * each test and Koin stopped.
 */
package br.virtus.jfl.amiot.ui.scheduledtasks

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.fragment.app.DialogFragment
import android.widget.TextView
import br.virtus.jfl.amiot.AppStarter
import br.virtus.jfl.amiot.PanelOnCard
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.SignedInApp
import br.virtus.jfl.amiot.domain.SoltaVoModel
import br.virtus.jfl.amiot.ui.scheduledtasks.holiday.HolidayListFragment
import br.virtus.jfl.amiot.ui.scheduledtasks.task.TaskListFragment
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import java.time.Duration

/**
 * Scheduled tasks and holidays from the tab menu's task screen on a SmartCloud 32 (stand-in
 * panel; task 2 and holiday 1 set in its memory). The panel's reply makes the app read its programming again.
 * The form's switches, Holidays and Confirm are tapped by their words once scrolled into sight.
 */
@RunWith(RobolectricTestRunner::class)
class ScheduledTasksTest {
    private var card: PanelOnCard? = null

    @After
    fun stop() {
        // close accepts the nullable card, so a test that failed before connecting still tears
        // down.
        PanelOnCard.close(card)
        stopKoin()
    }

    /**
     * The root view of whatever screen the nav host shows now.
     */
    private fun PanelOnCard.view(): View = SignedInApp.screen(main).requireView()

    private fun PanelOnCard.openTask(row: Int) {
        // Taps the Edit word inside the given task row, then lets the main looper run the
        // navigation.
        press { word(rows(R.id.listView, 2)[row], main.getString(R.string.edit)) }
        SignedInApp.idle()
    }

    private fun PanelOnCard.confirmTask(): List<String> {
        press { word(view(), main.getString(R.string.confirm)) }
        SignedInApp.waitFor { SignedInApp.screen(main) as? TaskListFragment }!!
        // Each row becomes one string of its texts joined by spaces, minus the Edit button's text,
        // so rows compare as plain sentences.
        return rows(R.id.listView, 2).map { AppStarter.texts(it).minus("MaterialButton: " + main.getString(R.string.edit)).joinToString(" ") }
    }

    @Test
    fun createsAndEditsTasksAndEditsAHoliday() {
        val c = PanelOnCard.connected(SoltaVoModel.IOT_SMART_CLOUD_32, 4) {
            // SmartCloud 32 memory: task 2 at 0x24 (disarm 18:00 Monday to Friday), holiday 1 at 0 (25/12)
            programming[0]!!.apply { this[0x24] = 2; this[0x25] = 0x18; this[0x26] = 0; this[0x27] = 0x3E; this[0] = 0x25; this[1] = 0x12 }
        }.also { card = it }
        c.menu(R.id.action_manage_tasks)
        // The panel holds two task slots, listed by name.
        assertEquals(listOf("Task 1", "Task 2"), c.rows(R.id.listView, 2).map { it.findViewById<TextView>(R.id.tvTaskName).text.toString() })

        c.openTask(0) // create: task 1 arms at 07:30 on Mondays
        c.view().findViewById<View>(R.id.tvSelectedType).performClick()
        SignedInApp.idle()
        // The type list is searched for the row whose texts include "Arm" rather than taken by
        // position.
        c.rows(R.id.rvDevices, 2).first { AppStarter.texts(it).contains("MaterialTextView: Arm") }.performClick()
        SignedInApp.idle()
        c.view().findViewById<View>(R.id.tvSelectedTime).performClick()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(7, 30); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        c.press { c.word(c.view(), c.main.getString(R.string.day_monday)) }
        assertEquals("Task 1 Arm Frequency: Mon Time: 07:30", c.confirmTask()[0].replace("MaterialTextView: ", ""))
        // Panel task 1 is type 1 (Arm; Disarm is 2 in the seed), hour 0x07, minute 0x30, and days
        // 0x02; since Monday to Friday is 0x3E, bits 1 to 5, Monday alone is bit 1, 0x02.
        assertArrayEquals(byteArrayOf(1, 0x07, 0x30, 0x02), c.panel.tasks[1])

        c.openTask(1) // edit: task 2 moves to 19:15, then its holidays
        c.view().findViewById<View>(R.id.tvSelectedTime).performClick()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(19, 15); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        assertEquals("Task 2 Disarm Frequency: Mon, Tue, Wed, Thu, Fri Time: 19:15", c.confirmTask()[1].replace("MaterialTextView: ", ""))
        // Only the time changed: 19:15 is stored as 0x19 0x15, in the same form as the seeded 0x18
        // 0x00 for 18:00, and the days stay 0x3E.
        assertArrayEquals(byteArrayOf(2, 0x19, 0x15, 0x3E), c.panel.tasks[2])

        // Task 2 is opened again to mark Holiday among its days and go to the holiday list.
        c.openTask(1)
        c.press { c.word(c.view(), c.main.getString(R.string.day_holiday)) }
        c.press { c.word(c.view(), c.main.getString(R.string.holidays)) }
        SignedInApp.idle()
        val holidays = c.rows(R.id.listView, 2)
        // Holiday 1 shows the date seeded as bytes 0x25 and 0x12, read as 25/12.
        assertEquals(true, AppStarter.texts(holidays[0]).contains("MaterialTextView: 25/12"))
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        c.press { c.word(c.rows(R.id.listView, 2)[0], c.main.getString(R.string.more_options)) }
        // Edit is chosen from the row's overflow popup by menu item id.
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(R.id.menu_edit_item, 0)
        SignedInApp.idle()
        c.view().findViewById<View>(R.id.textViewDataValue).performClick()
        SignedInApp.idle()
        // The date picker is a dialog fragment on the current screen's parent manager under the
        // tag "Select Date".
        val picker = SignedInApp.screen(c.main).parentFragmentManager.findFragmentByTag("Select Date") as DialogFragment
        val day = views(picker.dialog!!.window!!.decorView).first { it is TextView && it.text == "31" } // 31 December, in the month shown
        (day.parent as AdapterView<*>).apply { getPositionForView(day).let { performItemClick(day, it, getItemIdAtPosition(it)) } }
        picker.dialog!!.findViewById<View>(com.google.android.material.R.id.confirm_button).performClick()
        SignedInApp.idle()
        c.press { c.word(c.view(), c.main.getString(R.string.finish)) }
        SignedInApp.waitFor { SignedInApp.screen(c.main) as? HolidayListFragment }!!
        // Holiday 1 now holds 31/12 in the panel.
        assertEquals("31/12", SignedInApp.waitFor { c.panel.holidays[1] })
        assertEquals(true, SignedInApp.waitFor { (c.dialog("waiting_fragment")?.isAdded != true).takeIf { it } }) // the read ends the wait
        // The list is read again from the panel and shows the new date in its first row.
        SignedInApp.waitFor { AppStarter.texts(c.rows(R.id.listView, 2)[0]).takeIf { "MaterialTextView: 31/12" in it } }!!
    }

    /**
     * Pre-order walk: each view comes before its descendants, and a view that is not a ViewGroup
     * yields only itself.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
}
