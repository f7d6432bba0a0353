/*
 * Drives a splash screen for an activity. applyTheme resolves the splash attributes and switches
 * to the post-splash theme when the theme declares one. startSplash puts the state into holding
 * and registers a pre-draw listener on the content view, which blocks drawing while
 * splashState.shouldHoldDraw() returns true.
 */
package app.splash

import android.app.Activity
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.ui.splash.AlwaysTrueChecker

open class SplashScreenController(
    val activity: Activity,
) {
    var splashState: SplashState = AlwaysFalseChecker()

    open fun applyTheme() {
        val tv = TypedValue()

        val theme: Resources.Theme = activity.theme

        theme.resolveAttribute(R.attr.windowSplashScreenBackground, tv, true)

        if (theme.resolveAttribute(R.attr.windowSplashScreenAnimatedIcon, tv, true)) {
            theme.getDrawable(tv.resourceId)
        }

        theme.resolveAttribute(R.attr.splashScreenIconSize, tv, true)

        applyPostSplashTheme(theme, tv)
    }

    open fun startSplash(){
        splashState = AlwaysTrueChecker

        val rootView = activity.findViewById<View>(android.R.id.content)!!
        rootView.viewTreeObserver.addOnPreDrawListener(SplashPreDrawListener(this, rootView))
    }

    fun applyPostSplashTheme(theme: Resources.Theme, tv: TypedValue) {
        // The TypedValue passed in is reused, and this call overwrites it, so the resource id is
        // read right after. setTheme runs only when the attribute resolves to a resource.
        val hasPostSplashTheme = theme.resolveAttribute(R.attr.postSplashScreenTheme, tv, true)
        val postSplashThemeId = if (hasPostSplashTheme) tv.resourceId else Resources.ID_NULL
        if (postSplashThemeId != Resources.ID_NULL) {
            activity.setTheme(postSplashThemeId)
        }
    }
}
