/*
 * Holds a time span as two Calendar objects set from epoch millisecond values.
 */
package app.timebar

import java.util.Calendar

class DateRange(start: Long, end: Long) {

    val start: Calendar = Calendar.getInstance()
    val end: Calendar = Calendar.getInstance()

    init {
        this.start.timeInMillis = start
        this.end.timeInMillis = end
    }
}
