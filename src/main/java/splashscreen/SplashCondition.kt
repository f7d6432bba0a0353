package splashscreen

import app.splash.SplashState

/**
 * Keeps the splash on screen (holding the first frame) while it answers true.
 */
interface SplashCondition : SplashState {
    fun shouldKeepOnScreen(): Boolean

    override fun shouldHoldDraw(): Boolean = shouldKeepOnScreen()
}
