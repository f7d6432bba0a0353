/*
 * Wraps a date as a sticky item of type 1 for the notifications list and formats it as header text
 * in the default locale.
 */
package br.virtus.jfl.amiot.ui.notifications

import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.StickyItem

import java.text.SimpleDateFormat
import java.util.Date

class StickyDateItem(val date: Date) : StickyItem {
    override val type: Int = 1


    override val notificationDate: Date
        get() {
            return date
        }

    fun formatDate(): String {


        val dayOfTheWeek = SimpleDateFormat("EEEE").format(date).capitalize()
        val month_name = SimpleDateFormat("MMMM").format(date).capitalize()
        val dateSeparator = AMApplication.application.getString(R.string.date_separator)

        // The day name, month name and separator are quoted literals here, so only dd and yyyy are
        // still read as date fields.
        return SimpleDateFormat(
                "'$dayOfTheWeek', dd '$dateSeparator" +
                        " $month_name $dateSeparator 'yyyy"
        ).format(date)
    }

}
