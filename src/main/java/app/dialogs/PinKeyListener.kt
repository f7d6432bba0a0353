/*
 * Revalidates the field's text on each key event, down and up, before the view applies that key.
 * It returns false so the key is still processed.
 */
package app.dialogs

import android.view.KeyEvent
import android.view.View
import android.widget.EditText

class PinKeyListener(
    val owner: ResetPasswordDialog,
    val field: EditText
) : View.OnKeyListener {
    override fun onKey(view: View?, keyCode: Int, event: KeyEvent?): Boolean {
        owner.validateEmail(field.text.toString())
        return false
    }
}
