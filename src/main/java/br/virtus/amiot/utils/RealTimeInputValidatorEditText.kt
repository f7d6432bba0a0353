/*
 * An EditText that reports no autofill type on API level 34 and above while autoFillDisable is
 * true, so autofill skips it.
 */
package br.virtus.amiot.utils

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class RealTimeInputValidatorEditText(context: Context?, attrs: AttributeSet?) :
    AppCompatEditText(context!!, attrs) {
    @JvmField
    var anyCharTyped = false
    var autoFillDisable: Boolean = true

    override fun getAutofillType(): Int {
        return if (Build.VERSION.SDK_INT >= 34 && autoFillDisable) AUTOFILL_TYPE_NONE else super.getAutofillType()
    }

}
