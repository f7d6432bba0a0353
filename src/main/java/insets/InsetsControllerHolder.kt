package insets

import android.view.Window
import android.view.WindowInsetsController

/**
 * The window's insets controller, which shows and hides the system bars.
 */
class InsetsControllerHolder(window: Window) {
    val controller: WindowInsetsController = window.insetsController!!
}
