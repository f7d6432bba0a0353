/*
 * Date picker validator that rejects any day later than maxDate.
 */
package br.virtus.jfl.amiot.longse.tabs.playback

import android.os.Parcel

import com.google.android.material.datepicker.CalendarConstraints

class MaxDateValidator(val maxDate: Long) : CalendarConstraints.DateValidator {
    override fun describeContents(): Int = 0

    /**
     * The bound is inclusive, so a date equal to maxDate passes.
     */
    override fun isValid(date: Long): Boolean = date <= maxDate

    // The limit is not written to the parcel
    override fun writeToParcel(dest: Parcel, flags: Int) {
    }
}
