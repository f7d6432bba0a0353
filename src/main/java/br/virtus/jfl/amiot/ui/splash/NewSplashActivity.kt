/*
 * Shows the platform splash screen and hands off to SplashActivity at once. On Android 12 and
 * later it uses the API 31 controller, and on older versions the compat one. applyTheme has to run
 * before super.onCreate, and startSplash after it.
 */
package br.virtus.jfl.amiot.ui.splash

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import app.splash.SplashScreenController
import splashscreen.SplashScreenControllerApi31

class NewSplashActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Handle the splash screen transition.
        val splashScreenController = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            SplashScreenControllerApi31(this)
        } else{
            SplashScreenController(this)
        }
        splashScreenController.applyTheme()
        super.onCreate(savedInstanceState)
        splashScreenController.startSplash()
        // launch next activity
        val intent = Intent(this, SplashActivity::class.java)
        startActivity(intent)
        // Finishing here removes this activity from the back stack.
        finish()
    }
}
