/*
 * Writes the time picked in the dialog to the task screen as two-digit hours and minutes, so 9 and
 * 5 become 09:05.
 */
package br.virtus.jfl.amiot.ui.scheduledtasks.task

import android.app.TimePickerDialog
import android.widget.TimePicker

class TaskTimeSetListener(private val fragment: TaskFragment) : TimePickerDialog.OnTimeSetListener {

    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {

        fragment.binding!!.tvSelectedTime.text = "${String.format("%02d", hourOfDay)}:${String.format("%02d", minute)}"
    }
}
