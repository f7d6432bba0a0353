package insets

import android.view.Window

object WindowDecorUtils {
    /**
     * With false the content is laid out behind the system bars (edge to edge).
     */
    @JvmStatic
    fun setDecorFitsSystemWindows(window: Window, decorFitsSystemWindows: Boolean) {
        window.setDecorFitsSystemWindows(decorFitsSystemWindows)
    }
}
