/*
 * Limits a Material date picker to dates at or before maxDate, which are compared in the epoch
 * milliseconds that the picker passes in.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.os.Parcel
import com.google.android.material.datepicker.CalendarConstraints

class CFTVPlaybackFragmentDateValidator(val maxDate: Long) : CalendarConstraints.DateValidator {
    override fun isValid(date: Long): Boolean {
        return date <= maxDate
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Nothing is written to the parcel
    }
}
