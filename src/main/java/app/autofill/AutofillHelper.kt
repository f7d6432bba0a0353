/*
 * Wraps the Android O autofill calls on ViewStructure and AutofillValue in one object. Each
 * function passes its arguments to a single platform call and returns that call's result
 * unchanged. @TargetApi only quiets lint, so callers are expected to run these on API 26 or later.
 */
package app.autofill

import android.annotation.TargetApi
import android.os.Build
import android.view.ViewStructure
import android.view.autofill.AutofillId
import android.view.autofill.AutofillValue

object AutofillHelper {
    @TargetApi(Build.VERSION_CODES.O)
    fun setAutofillId(viewStructure: ViewStructure, parent : AutofillId, virtualId : Int){
        // The structure is given a virtual id: the child virtualId inside the view identified by
        // parent.
        viewStructure.setAutofillId(parent, virtualId)
    }

    @TargetApi(Build.VERSION_CODES.O)
    fun getAutofillId(viewStructure: ViewStructure): AutofillId? {
        return viewStructure.autofillId
    }

    @TargetApi(Build.VERSION_CODES.O)
    fun setAutofillHints(viewStructure: ViewStructure, hints: Array<out String>){
        viewStructure.setAutofillHints(hints)
    }

    @TargetApi(Build.VERSION_CODES.O)
    fun setAutofillType(viewStructure: ViewStructure, type: Int){
        viewStructure.setAutofillType(type)
    }

    @TargetApi(Build.VERSION_CODES.O)
    fun isDateValue(autofillValue: AutofillValue): Boolean{
        return autofillValue.isDate
    }

    @TargetApi(Build.VERSION_CODES.O)
    fun isListValue(autofillValue: AutofillValue): Boolean{
        return autofillValue.isList
    }

    @TargetApi(Build.VERSION_CODES.O)
    fun isTextValue(autofillValue: AutofillValue): Boolean{
        return autofillValue.isText
    }

    @TargetApi(Build.VERSION_CODES.O)
    fun isToggleValue(autofillValue: AutofillValue): Boolean{
        return autofillValue.isToggle
    }

    @TargetApi(Build.VERSION_CODES.O)
    fun getTextValue(autofillValue: AutofillValue): CharSequence {
        // The platform getter throws IllegalStateException when the value is not text, so callers
        // check isTextValue first.
        return autofillValue.textValue
    }
}
