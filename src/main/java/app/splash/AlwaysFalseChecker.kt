package app.splash

import splashscreen.SplashCondition

/**
 * The splash condition before startSplash: nothing holds the first frame.
 */
class AlwaysFalseChecker : SplashCondition {
    override fun shouldKeepOnScreen(): Boolean = false
}
