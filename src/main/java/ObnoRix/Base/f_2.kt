package ObnoRix.Base

import splashscreen.SplashCondition

/**
 * The splash condition before startSplash: nothing holds the first frame.
 */
class f_2 : SplashCondition {
    override fun shouldKeepOnScreen(): Boolean = false
}
