/*
 * Holds one scheduled task: the days it runs on, its command type, time and serial. The days are
 * seven weekday flags plus a holiday flag. frequency turns the set flags into one display line
 * built from the app's string resources. toString gives a log form.
 */
package br.virtus.jfl.amiot.domain

import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R

/**
 * All properties are mutable vars with defaults, so an empty task can be built and filled field by
 * field.
 */
data class ScheduledTask(
    var id: Int = 0,
    var name: Entities? = null,
    var monday: Boolean = false,
    var tuesday: Boolean = false,
    var wednesday: Boolean = false,
    var thursday: Boolean = false,
    var friday: Boolean = false,
    var saturday: Boolean = false,
    var sunday: Boolean = false,
    var holiday: Boolean = false,
    var type: TaskCommandType = TaskCommandType.DISABLED,
    var time: String = "",
    var soltaVoSerial: String = ""
) {
    /**
     * Rebuilt on every read, so it follows the current flags and the app's current string
     * resources; AMApplication.instance must already exist.
     */
    val frequency: String
        get() {
            // Abbreviations are added in fixed order, Sunday first through Saturday, then the
            // holiday label last.
            val list = arrayListOf<String>()
            if (sunday) {
                list.add(
                    AMApplication.instance.getString(
                        R.string.abv_sunday
                    )
                )
            }
            if (monday) {
                list.add(
                    AMApplication.instance.getString(
                        R.string.abv_monday
                    )
                )
            }
            if (tuesday) {
                list.add(
                    AMApplication.instance.getString(
                        R.string.abv_tuesday
                    )
                )
            }
            if (wednesday) {
                list.add(
                    AMApplication.instance.getString(
                        R.string.abv_wednesday
                    )
                )
            }
            if (thursday) {
                list.add(
                    AMApplication.instance.getString(
                        R.string.abv_thursday
                    )
                )
            }
            if (friday) {
                list.add(
                    AMApplication.instance.getString(
                        R.string.abv_friday
                    )
                )
            }
            if (saturday) {
                list.add(
                    AMApplication.instance.getString(
                        R.string.abv_saturday
                    )
                )
            }
            // Holiday is a separate flag and does not depend on the weekday flags.
            if (holiday) {
                list.add(
                    AMApplication.instance.getString(
                        R.string.holiday
                    )
                )
            }
            // For example, sunday and friday set gives their two abbreviations joined as "Sun,
            // Fri"-style text; no flags set yields an empty string.
            return list.joinToString(separator = ", ")
        }

    /**
     * Replaces the data class default; it leaves out id and shows the time field under the label
     * hour.
     */
    override fun toString(): String {
        return "ScheduledTask(name='$name', monday=$monday, tuesday=$tuesday, wednesday=$wednesday, " +
            "thursday=$thursday, friday=$friday, saturday=$saturday, sunday=$sunday, holiday=$holiday, " +
            "type='$type', hour='$time', soltaVoSerial='$soltaVoSerial')"
    }
}
