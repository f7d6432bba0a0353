package splashscreen

import android.app.Activity
import android.os.Build
import androidx.annotation.RequiresApi
import app.splash.SplashScreenController

/**
 * On Android 12 and later the platform draws the splash from the theme; when it exits, its view is
 * removed at once.
 */
@RequiresApi(Build.VERSION_CODES.S)
class SplashScreenControllerApi31(activity: Activity) : SplashScreenController(activity) {
    override fun startSplash() {
        super.startSplash()
        activity.splashScreen.setOnExitAnimationListener { view -> view.remove() }
    }
}
