/*
 * Checks that starting the app through AppStarter lands on the sign-in activity, with its e-mail
 * field, password field and confirm button all shown.
 */
package br.virtus.jfl.amiot

import org.koin.core.context.stopKoin
import org.junit.After
import android.widget.Button
import android.widget.EditText
import br.virtus.jfl.amiot.ui.signin.SignInActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * Koin is stopped after the test so that the next test's application can start its own
     * container.
     */
    @After
    fun stopApp() = stopKoin()

    @Test
    fun startReachesSignInWithItsFields() {
        val activity = AppStarter.start()
        assertTrue(activity is SignInActivity)
        assertTrue(activity.findViewById<EditText>(R.id.etAccountEmail)!!.isShown)
        assertTrue(activity.findViewById<EditText>(R.id.etAccountPassword)!!.isShown)
        assertTrue(activity.findViewById<Button>(R.id.btAccountConfirm)!!.isShown)
    }
}
