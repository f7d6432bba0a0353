package androidx.compose.ui.graphics.colorspace

import app.soltavo.ConnectionPresenter
import app.soltavo.ConnectionView

/**
 * A connection message for the view; a (kind 12) is the connecting dialog naming the device.
 */
class e_2(@JvmField val a: Int) : ConnectionPresenter.ViewMessageAction {
    override fun show(view: ConnectionView, message: String) = view.showConnectingToSoltaVoDialog(message)
}
