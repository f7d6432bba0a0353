/*
 * Carries PasswordEditTextLayout's password-visibility flag through view state save and restore,
 * stacked on top of the parent view's saved state.
 */
package br.virtus.jfl.amiot.ui.custom

import android.os.Parcel
import android.os.Parcelable
import android.view.View

class PasswordEditTextSavedState : View.BaseSavedState {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PasswordEditTextSavedState?> = object : Parcelable.Creator<PasswordEditTextSavedState?> {
            override fun createFromParcel(`in`: Parcel): PasswordEditTextSavedState? {
                return PasswordEditTextSavedState(`in`)
            }

            override fun newArray(size: Int): Array<PasswordEditTextSavedState?> {
                return arrayOfNulls(size)
            }
        }
    }

    var passwordVisible = false

    /**
     * The flag is read after the superclass has read its part, which matches the order
     * writeToParcel writes them in.
     */
    constructor(parcel: Parcel) : super(parcel) {
        passwordVisible = parcel.readBoolean()
    }

    /**
     * Used when saving: wraps the superclass state, and the caller sets passwordVisible
     * afterwards.
     */
    constructor(parcelable: Parcelable?) : super(parcelable) {}


    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        out.writeBoolean(passwordVisible)
    }
}
