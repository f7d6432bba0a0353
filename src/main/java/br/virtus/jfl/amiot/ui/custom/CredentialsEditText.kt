/*
 * An AppCompatEditText built with the platform editTextStyle that reports AUTOFILL_TYPE_NONE on
 * API 34 and later, so autofill skips it there.
 */
package br.virtus.jfl.amiot.ui.custom

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class CredentialsEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs, android.R.attr.editTextStyle) {

    override fun getAutofillType(): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            AUTOFILL_TYPE_NONE
        } else {
            // Below API 34, the superclass decides the autofill type as usual.
            super.getAutofillType()
        }
    }
}
