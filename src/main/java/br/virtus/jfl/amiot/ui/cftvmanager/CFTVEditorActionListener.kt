package br.virtus.jfl.amiot.ui.cftvmanager

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * On the verification code field of the manual add form: Go hides the keyboard and moves on to
 * the password field.
 */
internal class CFTVEditorActionListener(private val fragment: ManuallyAddCFTVFragment) : TextView.OnEditorActionListener {
    /**
     * Returns true (consumed) only for IME_ACTION_GO; apply hands back the Boolean itself, so
     * other actions keep their default handling.
     */
    override fun onEditorAction(textView: TextView, actionId: Int, event: KeyEvent?) =
        (actionId == EditorInfo.IME_ACTION_GO).apply {
            if (this) {
                ContextCompat.getSystemService(textView.context, InputMethodManager::class.java)
                    ?.hideSoftInputFromWindow(textView.windowToken, 0)
                textView.clearFocus()
                fragment.binding?.apply {
                    etDevicePassword.requestFocus()
                }
            }
        }
}
