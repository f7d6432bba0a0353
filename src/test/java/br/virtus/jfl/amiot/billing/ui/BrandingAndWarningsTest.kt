package br.virtus.jfl.amiot.billing.ui

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.util.Base64
import android.view.View
import android.widget.ImageView
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import br.virtus.amiot.utils.AccountUtils
import br.virtus.jfl.amiot.MainActivity
import br.virtus.jfl.amiot.ui.signin.SignInActivity
import java.io.ByteArrayOutputStream
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import androidx.test.core.app.ApplicationProvider
import br.virtus.jfl.amiot.AppStarter
import br.virtus.jfl.amiot.PanelOnCard
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.SignedInApp
import br.virtus.jfl.amiot.SignedInApp.waitFor
import br.virtus.jfl.amiot.domain.SoltaVoModel
import br.virtus.jfl.amiot.ui.dialogs.CustomErrorDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A company's colour on the launcher; the cloud's warning for a panel whose firmware is too old. */
@RunWith(RobolectricTestRunner::class)
class BrandingAndWarningsTest {
    /**
     * Only the firmware test sets this; teardown passes it to PanelOnCard.close whatever its
     * value.
     */
    private var card: PanelOnCard? = null

    @After
    fun stopApp() {
        PanelOnCard.close(card)
        SignedInApp.forgetStatics()
        org.koin.core.context.stopKoin()
    }

    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun companyColourSwitchesTheLauncherEntry() {
        val main = signedInSubscriber("brand@example.com", primary = "#FFD32F2F")
        SignedInApp.openTab(main, R.id.navigation_settings)
        main.findViewById<android.view.View>(R.id.settingsCompany).performClick()
        // The launcher now starts the app through the red entry, no longer the default one.
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // Lists the activity class names the launcher intent resolves to at the time of the call;
        // it is called again on each poll, so an alias that is enabled later is still seen.
        fun entries() = app.packageManager.queryIntentActivities(launcher, 0).map { it.activityInfo.name }
        val red = listOf("br.virtus.jfl.amiot.ui.splash.color.ffd32f2f")
        // The poll ends only when the list is exactly the red alias. On timeout the current list
        // is compared instead, so the failure shows what the launcher really offers.
        assertEquals(red, waitFor { entries().takeIf { it == red } } ?: entries())
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            app.packageManager.getComponentEnabledSetting(ComponentName(app, "br.virtus.jfl.amiot.ui.splash.NewSplashActivity")))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun signInKeepsTheCompanysLogoAfterSignOut() {
        // A 32 by 32 all-red PNG that is sent below as a data URI logo, so the logo drawn on
        // sign-in can be checked by a single pixel.
        val red = ByteArrayOutputStream().also { Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        signedInSubscriber("logo@example.com", primary = "#FFD32F2F", logo = "data:image/png;base64," + Base64.encodeToString(red.toByteArray(), Base64.NO_WRAP))
        // Home's refresh downloads the company's logo (CompanyLogoUpdater); then Settings → Sign out.
        waitFor { AccountUtils.getLogoImage(app, "logo@example.com") }
        // The company's colours recreated the main screen: the one resumed now.
        val shown = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).filterIsInstance<MainActivity>().single()
        SignedInApp.openTab(shown, R.id.navigation_settings)
        // Asserting that bodyLayout is shown matters, because performClick runs a hidden view's
        // listener too.
        shown.findViewById<View>(R.id.bodyLayout).apply { assertTrue(isShown) }.performClick()
        // Each poll takes one started intent off the queue and keeps it only if it targets the
        // sign-in activity, so intents started before it are consumed.
        val next = waitFor { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == SignInActivity::class.java.name } }!!
        val signIn = Robolectric.buildActivity(SignInActivity::class.java, next).setup().get()
        val logo = waitFor { (signIn.findViewById<ImageView>(R.id.imageView).drawable as? BitmapDrawable)?.bitmap }!!
        // The centre pixel must be pure red, the colour of the uploaded logo bitmap.
        assertEquals(Color.RED, logo.getPixel(logo.width / 2, logo.height / 2))
    }

    @Test
    fun oldFirmwareShowsTheCloudsWarning() {
        card = PanelOnCard.signedIn(SoltaVoModel.ACTIVE_20_ULTRA, 1)
        // The feedback row names the panel model and its firmware version; its English message is
        // the text the dialog is matched against later.
        SignedInApp.cloudPut("feedback-message-table", "AlarmSystemModelHex" to "4.3", "AlarmSystemModel" to "Active 20",
            "MessagePT" to "Atualize a central", "MessageEN" to "Update the panel's firmware", "MessageES" to "Actualice la central")
        card!!.panel.version = 0x43 // firmware 4.3: the app takes 4.5 and later
        val c = card!!
        assertEquals(null, c.connect(PanelOnCard.PASSWORD)) // refused: no status tabs
        // Polls the activity's fragments for an error dialog with a text ending in the English
        // message; a dialog whose view does not exist yet counts as no match.
        val dialog = waitFor {
            c.main.supportFragmentManager.fragments.filterIsInstance<CustomErrorDialog>()
                .firstOrNull { d -> d.view?.let { AppStarter.texts(it).any { t -> t.endsWith("Update the panel's firmware") } } == true }
        }
        assertTrue(dialog != null)
    }
}
