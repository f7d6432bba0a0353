package br.virtus.jfl.amiot.ui.selectalarmstationmodel

import android.text.Editable
import android.text.TextWatcher
import br.virtus.jfl.amiot.R

class SerialTextWatcher(private val fragment: SelectSoltaVoModelFragment) : TextWatcher {

    /**
     * This method is called to notify you that, within <code>s</code>,
     * the <code>count</code> characters beginning at <code>start</code>
     * have just replaced old text that had length <code>before</code>.
     * It is an error to attempt to make changes to <code>s</code> from
     * this callback.
     *
     * @param s the CharSequence of the new text
     * @param start Where in s the replacement begins
     * @param before The length of the old text
     * @param count The length of the replacement text
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    /**
     * This method is called to notify you that, within <code>s</code>,
     * the <code>count</code> characters beginning at <code>start</code>
     * are about to be replaced by new text with length <code>after</code>.
     * It is an error to attempt to make changes to <code>s</code> from
     * this callback.
     *
     * @param s the CharSequence of the text before the change
     * @param start Where in s the replacement will begin
     * @param count The length of the text being replaced
     * @param after the length of the replacement text (ignore this parameter)
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    /**
     * This method is called to notify you that, somewhere within
     * <code>s</code>, the text has been changed.
     * It is legitimate to make further changes to <code>s</code> from
     * this callback, but be careful not to get yourself into an infinite
     * loop, because any changes you make will cause this method to be
     * called again recursively.
     * (You are not told where the change took place because other
     * afterTextChanged() methods may already have made other changes
     * and invalidated the offsets.  But if you need to know here,
     * you can use [Spannable.setSpan] in [.onTextChanged]
     * to mark your place and then look up from here where the span
     * ended up.
     *
     * @param s the text after the change.
     */
    override fun afterTextChanged(s: Editable) {

        val newSerial = s.toString()

        // Empty text is ignored: serialNumber keeps its previous value and the field keeps its
        // current error. Clearing the input therefore does not clear the serial held by the view
        // model.
        if (newSerial != "") {

            val mViewModel = this.fragment.viewModel

            // Set synchronously with value, not postValue, so isSerialValid below reads the new
            // text. This also feeds canProceed through the mediator.
            mViewModel.serialNumber.value = newSerial
            val errorMessage: String? = if (!mViewModel.isSerialValid()) {
                this.fragment.getString(R.string.am_validator_serial_not_valid)
            } else {
                null
            }

            // A null message removes any error shown on the field.
            this.fragment.binding!!.etSerialNumberId.error = errorMessage
        }

    }
}
