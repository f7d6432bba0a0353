/*
 * Pre-draw listener that cancels each draw of the root view while the controller's splash state
 * asks to hold, then removes itself and lets drawing go on.
 */
package app.splash

import android.view.View
import android.view.ViewTreeObserver

class SplashPreDrawListener(
    val splashScreen: SplashScreenController,
    val rootView: View,
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        return if (splashScreen.splashState.shouldHoldDraw()) {
            false
        } else {
            rootView.viewTreeObserver.removeOnPreDrawListener(this)
            true
        }
    }
}
