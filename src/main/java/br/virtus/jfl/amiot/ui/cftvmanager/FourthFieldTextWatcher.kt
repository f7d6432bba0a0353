/*
 * Copies the field's text into the view model's channelError after every change; the other two
 * callbacks do nothing. A null Editable is written as the string "null".
 */
package br.virtus.jfl.amiot.ui.cftvmanager

import android.text.Editable
import android.text.TextWatcher

class FourthFieldTextWatcher(private val fragment: EditCFTVFragment) : TextWatcher {
  override fun afterTextChanged(s: Editable?) {
    fragment.viewModel.channelError.value = s.toString()
  }

  override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

  override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
