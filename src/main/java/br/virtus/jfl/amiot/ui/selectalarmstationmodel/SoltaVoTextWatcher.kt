/*
 * Mirrors each edit of a text field into the fragment's view model serial number. It writes the
 * whole current text after every change.
 */
package br.virtus.jfl.amiot.ui.selectalarmstationmodel

import android.text.Editable
import android.text.TextWatcher

class SoltaVoTextWatcher(val fragment: SelectSoltaVoModelFragment) :
    TextWatcher {
    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(editable: Editable?) {
        fragment.viewModel.serialNumber.value = editable.toString()
    }
}
