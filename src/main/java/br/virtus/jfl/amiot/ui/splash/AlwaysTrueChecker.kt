/*
 * Implements SplashCondition with a shouldKeepOnScreen that returns true on every call.
 */
package br.virtus.jfl.amiot.ui.splash

import splashscreen.SplashCondition

object AlwaysTrueChecker : SplashCondition {
    override fun shouldKeepOnScreen(): Boolean {
        return true
    }
}
