package androidx.compose.ui.graphics.colorspace

import br.virtus.jfl.amiot.ui.dialogs.DialogMarker

/**
 * Listener of the station password dialog: the screen that opened it (b) and its kind (a), which
 * the dialog's cancel reads: 4 for the reconnect screen, any other kind for the home screen.
 */
class o_2(@JvmField val a: Int, @JvmField val b: Any) : DialogMarker
