/*
 * Sends the keyboard's Done action to a confirm button by calling performClick. The kind value
 * chooses how target is cast, and a target of the wrong type throws ClassCastException.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import app.binding.EditCFTVBinding

class EditorActionDispatcher(val target: Any, val kind: Int) : TextView.OnEditorActionListener {
  override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean =
    when (kind) {
      // Kind 0 expects an EditCFTVBinding, and any other kind expects a ManuallyAddCFTVFragment.
      0 -> {
        val binding = target as EditCFTVBinding
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          binding.confirmButton.performClick()
          true
        } else false
      }
      else -> {
        val fragment = target as ManuallyAddCFTVFragment
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          // Throws NullPointerException if the fragment's binding is null.
          fragment.binding!!.confirmButton.performClick()
          true
        } else false
      }
    }
}
