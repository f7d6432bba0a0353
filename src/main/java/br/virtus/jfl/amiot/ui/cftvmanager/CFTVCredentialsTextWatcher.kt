/*
 * Toggles the username and password rows of the manual add form after each edit of the watched
 * field; only afterTextChanged does any work.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

import android.text.Editable
import android.text.TextWatcher
import android.view.View

// Shows the Longse credential fields only while the serial looks like a Longse serial
internal class CFTVCredentialsTextWatcher(private val fragment: ManuallyAddCFTVFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(editable: Editable) {
        // With no binding, the edit is ignored.
        fragment.binding?.run {
            // The whole text must be exactly 13 digits: 1234567890123 shows the rows, while
            // 123456789012 or the same 13 digits followed by a space hides them.
            val visibility: Int = if (editable.toString().matches("[0-9]{13}".toRegex())) {
                View.VISIBLE
            } else {
                View.GONE
            }

            dividerLongseUsername.visibility = visibility
            tvDeviceUsername.visibility = visibility
            etDeviceUsername.visibility = visibility
            dividerLongsePassword.visibility = visibility
            tvDevicePassword.visibility = visibility
            etDevicePassword.visibility = visibility
        }
    }
}
