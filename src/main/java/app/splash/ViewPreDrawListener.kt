/*
 * Same pre-draw gating for any given view: drawing is cancelled while the owner's splash state
 * holds, then the listener unregisters itself.
 */
package app.splash

import android.view.View
import android.view.ViewTreeObserver

class ViewPreDrawListener(
    val owner: SplashScreenController,
    val view: View
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        if (owner.splashState.shouldHoldDraw()) {
            return false
        } else {
            view.viewTreeObserver.removeOnPreDrawListener(this)
            return true
        }
    }
}
