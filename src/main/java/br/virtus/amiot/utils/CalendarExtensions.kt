@file:JvmName("CalendarExtensions")

package br.virtus.amiot.utils

import java.util.Calendar
import java.util.TimeZone

// The names the player and playback screens call for the Calendar helpers of Extensions.kt.

fun copyCalendar(calendar: Calendar): Calendar = calendar.copy()

@JvmName("copyOf")
fun Calendar.copyCalendar(): Calendar = copy()

fun Calendar.dayOfMonth(): Int = getDayOfMonth()

val Calendar.dayOf: Int
    get() = getDayOfMonth()

fun Calendar.isSameSecond(other: Calendar): Boolean = isSameTimeSlot(other)

@JvmName("isSameSecondOf")
fun isSameSecond(first: Calendar, second: Calendar): Boolean = first.isSameTimeSlot(second)

fun Calendar.setCalendarLenient(lenient: Boolean) {
    isLenient = lenient
}

/**
 * Clears the time of day to midnight; with updateToUtc the calendar first moves to UTC, so the
 * midnight is UTC's.
 */
fun Calendar.clearTimeOfDay(updateToUtc: Boolean = false): Calendar {
    if (updateToUtc) {
        // The instant is read first, so pending field changes are taken in the old zone.
        val instant = timeInMillis
        timeZone = TimeZone.getTimeZone("UTC")
        timeInMillis = instant
    }
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
    return this
}

fun Calendar.clearTime(updateToUtc: Boolean = false): Calendar = clearTimeOfDay(updateToUtc)

fun Calendar.resetTime(updateToUtc: Boolean = false): Calendar = clearTimeOfDay(updateToUtc)

@JvmName("resetTimeOf")
fun resetTime(calendar: Calendar, updateToUtc: Boolean = false): Calendar = calendar.clearTimeOfDay(updateToUtc)

fun Calendar.resetCalendar(updateToUtc: Boolean = false): Calendar = clearTimeOfDay(updateToUtc)

fun Calendar.normalizeCalendar(updateToUtc: Boolean = false): Calendar = clearTimeOfDay(updateToUtc)

fun Calendar.adjustTime(updateToUtc: Boolean = false): Calendar = clearTimeOfDay(updateToUtc)

fun Calendar.resetToDay(nextDay: Boolean = false): Calendar = resetToStartOfDay(nextDay)

/** Date and time of day, as the names of saved recordings carry them (the caller swaps the colons). */
fun Calendar.toTimeString(): String =
    java.text.SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", java.util.Locale.US).format(time)

/** Date and time of day for the names of saved pictures. */
fun Calendar.toFileNameTimestamp(): String =
    java.text.SimpleDateFormat("yyyyMMdd_HHmmss", java.util.Locale.US).format(time)
