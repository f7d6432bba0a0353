/*
 * A compound view that inflates its own layout and makes itself clickable. It forwards clicks on
 * the inner reconnectContainer to retryListener. setOnClickListener is overridden to store the
 * listener there.
 */
package br.virtus.jfl.amiot

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

class ReconnectView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    var retryListener: View.OnClickListener? = null

    /**
     * Two-argument form used for XML inflation, passing 0 as the default style attribute.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, DEFAULT_VALUE)

    init {
        inflate(getContext(), br.virtus.jfl.amiot.R.layout.reconnect_view_layout, this)
        isClickable = true
        isFocusable = true
        findViewById<View>(br.virtus.jfl.amiot.R.id.reconnectContainer)!!.setOnClickListener {
            // Forwards clicks on the container to the listener set on this view.
            if (retryListener!=null)
                retryListener!!.onClick(it)
        }
    }

    /**
     * Only reconnectContainer clicks reach this listener; the root consumes other taps.
     */
    override fun setOnClickListener(listener: View.OnClickListener?) {
        retryListener = listener
    }

    companion object {
        private const val DEFAULT_VALUE = 0
    }
}
