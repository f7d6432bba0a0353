/*
 * Writes each observed value, cast to String, into the text view.
 */
package app.about

import android.widget.TextView
import androidx.lifecycle.Observer

class TextViewObserver(val textView: TextView) : Observer<Any?> {
    override fun onChanged(o: Any?) {
        val s = o as String?
        textView.text = s
    }
}
