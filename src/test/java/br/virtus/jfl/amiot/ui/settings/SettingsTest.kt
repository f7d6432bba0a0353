/*
 * Exercises the Settings tab of a signed-in main screen: every row's destination, editing an owned
 * company, the voice-commands preference and sign-out, changing the password, deleting the
 * account, and a late refusal of a password change. Tests sign in through SignedInApp, with a
 * panel on a card when speech after an arm is checked. tap clicks a visible row and returns the
 * screen it opens once no "Please wait" is left, and back pops the nav host. After each test, any
 * card is closed, SignedInApp's statics are cleared and Koin is stopped.
 */
package br.virtus.jfl.amiot.ui.settings

import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import br.virtus.amiot.utils.AccountUtils
import br.virtus.amiot.utils.SoundPlayer
import br.virtus.jfl.amiot.AppStarter
import br.virtus.jfl.amiot.MainActivity
import br.virtus.jfl.amiot.PanelOnCard
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.SignedInApp
import br.virtus.jfl.amiot.SignedInApp.idle
import br.virtus.jfl.amiot.SignedInApp.screen
import br.virtus.jfl.amiot.SignedInApp.waitFor
import br.virtus.jfl.amiot.billing.repository.StateService
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.domain.SoltaVoModel
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.gson.JsonObject
import br.virtus.jfl.amiot.billing.model.subscription.Subscription
import br.virtus.jfl.amiot.billing.ui.BillingServiceEditFragment
import br.virtus.jfl.amiot.billing.ui.BindCompanyFragment
import br.virtus.jfl.amiot.billing.ui.CompanyAssociationListFragment
import br.virtus.jfl.amiot.billing.ui.SubscriptionHistoryFragment
import br.virtus.jfl.amiot.billing.ui.subscriptiondetails.SubscriptionDetailsFragment
import br.virtus.jfl.amiot.ui.about.AboutFragment
import br.virtus.jfl.amiot.ui.deleteuser.DeleteUserFragment
import br.virtus.jfl.amiot.ui.dialogs.InvalidTokenDialog
import br.virtus.jfl.amiot.ui.editpassword.EditPasswordDialogFragment
import br.virtus.jfl.amiot.ui.edituser.EditUserFragment
import br.virtus.jfl.amiot.ui.googlevoice.HomeDeviceListFragment
import br.virtus.jfl.amiot.ui.notificationsettings.NotificationSettingsFragment
import br.virtus.jfl.amiot.ui.signin.SignInActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * The Settings tab: each labelled row leads to its job, from the signed-in main screen against the cloud stand-in;
 * the voice-commands switch decides whether an arm from a station's partition card is spoken.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsTest {
    private var card: PanelOnCard? = null

    @After
    fun stopApp() {
        card?.let { PanelOnCard.close(it) }
        SignedInApp.forgetStatics()
        org.koin.core.context.stopKoin()
    }

    /**
     * Read on each use, so every test gets the application of its own run.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Signs in and opens the Settings tab, asserting it is the screen shown.
     */
    private fun settings(email: String): MainActivity =
        SignedInApp.start(email).also { assertTrue(SignedInApp.openTab(it, R.id.navigation_settings) is SettingsFragment) }

    private fun navHost(main: MainActivity) = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    /** Taps a row the user sees (a label, or the row holding one) and waits for what it opens, with no "Please wait" left over it. */
    private fun tap(main: MainActivity, id: Int): Fragment {
        val row = main.findViewById<View>(id)
        assertTrue("${main.resources.getResourceEntryName(id)} shown", row.isShown)
        row.performClick()
        // Waits up to 5 for any screen other than Settings; for a row that stays on Settings, the
        // wait returns null and the current screen is returned.
        val opened = waitFor(5) { screen(main).takeIf { it !is SettingsFragment } } ?: screen(main)
        // Unit is returned once no waiting fragment is added; assertNotNull fails if the "Please
        // wait" never goes away.
        assertNotNull(waitFor { Unit.takeIf { navHost(main).childFragmentManager.findFragmentByTag("waiting_fragment")?.isAdded != true } })
        return opened
    }

    private fun back(main: MainActivity) {
        navHost(main).navController.popBackStack()
        idle()
    }

    @Test
    @Config(qualifiers = "w360dp-h1000dp")
    fun eachRowOpensItsScreen() {
        // A paid plan in the cloud and no company: home's purchase check makes the account premium, so it also sees "Subscription details".
        SignedInApp.createAccount("rows@example.com")
        val now = System.currentTimeMillis()
        // The purchase expires 30 days after now: 30 * 86_400_000L ms, 2,592,000,000, is past
        // Int's maximum, so the Long literal keeps the sum from overflowing.
        SignedInApp.cloudPut("purchase-table", "OrderId" to "GPA.9", "TransactionId" to "GPA.9", "UserId" to SignedInApp.cloudUserId("rows@example.com"),
            "SkuId" to "subs_premium_v1", "Platform" to "android", "SubscriptionStatus" to 1, "Validated" to 1,
            "PurchaseDateMillis" to now, "ExpirationDateMillis" to now + 30 * 86_400_000L, "SkuPurchaseToken" to "tok-9")
        val main = SignedInApp.signIn(AppStarter.start(), "rows@example.com", SignedInApp.PASSWORD) as MainActivity
        // Waits until home's purchase check has made the account premium, which the extra
        // subscription rows depend on.
        waitFor { true.takeIf { get<StateService>(StateService::class.java).isPremium() } }
        assertTrue(SignedInApp.openTab(main, R.id.navigation_settings) is SettingsFragment)
        // The About row reads the app's version, the one the manifest carries.
        assertEquals(app.packageManager.getPackageInfo(app.packageName, 0).versionName, main.findViewById<TextView>(R.id.statusText).text.toString())
        assertEquals(main.getString(R.string.settings_about), main.findViewById<View>(R.id.iconImage).contentDescription)
        SignedInApp.png(main, "target/settings-screen.png")
        main.findViewById<View>(R.id.settingsHelp).performClick()
        // The Help row starts a view intent for the help link and opens no screen in the app.
        val help = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, help.action)
        assertEquals(main.getString(R.string.help_link), help.dataString)
        // "Refresh company data" reloads the company behind a "Please wait" and stays on Settings.
        main.findViewById<View>(R.id.settingsCompanyRefresh).performClick()
        idle()
        // Right after the tap the "Please wait" fragment is added on the nav host, and the next
        // line waits for it to leave.
        assertTrue(navHost(main).childFragmentManager.findFragmentByTag("waiting_fragment")!!.isAdded)
        assertNotNull(waitFor { Unit.takeIf { navHost(main).childFragmentManager.findFragmentByTag("waiting_fragment")?.isAdded != true } })
        assertTrue(screen(main) is SettingsFragment)
        // Subscription details first: a subscription fetch (history, details) replaces premium with the stand-in's answer (unpaid).
        val rows = mapOf(R.id.subtitleText to SubscriptionDetailsFragment::class,
            R.id.settingsEditProfile to EditUserFragment::class, R.id.actionLayout to BiometricSettingsFragment::class,
            R.id.settingsHomeDevices to HomeDeviceListFragment::class, R.id.titleText to SubscriptionHistoryFragment::class,
            R.id.actionButton to SubscriptionDetailsFragment::class, R.id.settingsCompany to BindCompanyFragment::class,
            R.id.settingsCompanyClients to CompanyAssociationListFragment::class, R.id.rootCard to AboutFragment::class,
            R.id.iconImage to AboutFragment::class, R.id.statusText to AboutFragment::class, R.id.settingsDeleteAccount to DeleteUserFragment::class,
            R.id.settingsNotifications to NotificationSettingsFragment::class)
        // mapOf keeps insertion order, so the rows are tapped top to bottom as listed; each
        // assertion's message is the row's resource name.
        for ((row, screen) in rows) {
            assertEquals(main.resources.getResourceEntryName(row), screen, tap(main, row)::class)
            // Notifications is the last row, so nothing needs popping after it.
            if (row != R.id.settingsNotifications) back(main)
        }
    }

    @Test
    fun subscriberEditsTheCompanyItOwns() {
        val main = SignedInApp.start("owner@example.com")
        val provider = get<ApplicationDataProvider>(ApplicationDataProvider::class.java)
        // A company owned by the signed-in user, written as DynamoDB string attributes ({"S":
        // value}) below.
        val company = mapOf("UserId" to provider.cognitoUserId, "CompanyName" to "Acme", "PrimaryColor" to "#FED01E",
            "SecondaryColor" to "#009AD8", "EntryBackgroundColor" to "#FF585858", "EntryTextColor" to "#FFFFFFFF")
        SignedInApp.cloudPut("company-table", JsonObject().apply {
            company.forEach { (name, value) -> add(name, JsonObject().apply { addProperty("S", value) }) }
        })
        // An active subscription valid for one day (86_400_000 ms) makes the company row open the
        // edit screen for the owned company.
        provider.purchaseSubscription = Subscription(sku = "subs_premium_v1", state = Subscription.State.ACTIVE.value(),
            expiryTimeMillis = System.currentTimeMillis() + 86_400_000L)
        SignedInApp.openTab(main, R.id.navigation_settings)
        assertTrue(tap(main, R.id.settingsCompany) is BillingServiceEditFragment)
    }

    @Test
    fun voiceSwitchStoresThePreferenceThenSignOutLeaves() {
        val main = settings("voice@example.com")
        // The voice preference is stored per email under "pref_voice_commands_<email>".
        val prefs = app.getSharedPreferences("APP_SETTINGS", 0)
        main.findViewById<View>(R.id.bodyImage).performClick()
        idle()
        // Read with default true, so false can only be the stored value after the first click.
        assertFalse(prefs.getBoolean("pref_voice_commands_voice@example.com", true))
        main.findViewById<View>(R.id.bodyImage).performClick()
        idle()
        // Read with default false this time, so true proves the second click stored it.
        assertTrue(prefs.getBoolean("pref_voice_commands_voice@example.com", false))
        main.findViewById<View>(R.id.bodyLayout).performClick()
        // Signing out starts the sign-in activity and finishes the main one.
        assertEquals(SignInActivity::class.java.name, waitFor { shadowOf(app).nextStartedActivity }!!.component!!.className)
        assertTrue(main.isFinishing)
    }

    @Test
    fun anArmIsSpokenOnlyWhileTheVoiceSwitchIsOn() {
        // Connects a panel, turns voice off and arms with no sound, then turns voice on and arms
        // again expecting the spoken armed clip.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) } // a tone plays for a minute here
        val c = PanelOnCard.signedIn(SoltaVoModel.ACTIVE_20_ULTRA, 1).also { card = it }
        "Casa".toByteArray().copyInto(c.panel.programming[0x1E]!!, 0) // partition A
        c.panel.programming[0x40]!![1] = 1 // zone 1 in partition A
        fun voiceSwitch(on: Boolean) {
            SignedInApp.openTab(c.main, R.id.navigation_settings)
            // The switch must be visible and in the opposite state, so one click leaves it at the
            // requested value.
            val switch = c.main.findViewById<SwitchMaterial>(R.id.bodyImage).apply { assertTrue(isShown && isChecked != on) }
            switch.performClick()
            idle()
            SignedInApp.openTab(c.main, R.id.nav_home)
            // Returning home and waiting for the station's card makes the next tap hit a card that
            // exists.
            waitFor { c.card() }
        }
        fun arm() {
            c.tap(R.id.list_item_recycler_view, R.id.partitionNameTextView, "Casa", R.id.armButton)
            // The panel's first partition reads 2 once armed; disarmed reads 1, as checked after
            // the disarm.
            assertEquals(2, waitFor { c.panel.partitions[0].toInt().takeIf { it == 2 } })
        }

        voiceSwitch(false)
        assertNotNull(c.connect(PanelOnCard.PASSWORD))
        arm()
        // With voice off nothing was spoken, so no player was created.
        assertNull(SoundPlayer.mediaPlayer)
        c.tap(R.id.list_item_recycler_view, R.id.partitionNameTextView, "Casa", R.id.disarmButton)
        assertEquals(1, waitFor { c.panel.partitions[0].toInt().takeIf { it == 1 } })

        c.backHome()
        voiceSwitch(true)
        c.card()!!.performClick() // the connected station's card opens its tabs again
        assertNotNull(c.tabs())
        arm()
        // Waits for a playing player; the minute-long media info keeps it playing while this is
        // read.
        val player = waitFor { SoundPlayer.mediaPlayer?.takeIf { it.isPlaying } }!!
        // The clip spoken is the English armed sound.
        assertEquals(R.raw.en_armed, shadowOf(player).sourceResId)
    }

    @Test
    fun changedPasswordSignsInAgain() {
        val main = settings("password@example.com")
        tap(main, R.id.settingsEditProfile)
        main.findViewById<View>(R.id.sideImage).apply { assertTrue(isShown) }.performClick()
        idle()
        // Exactly one password dialog is open after the side icon's click.
        val dialog = main.supportFragmentManager.fragments.filterIsInstance<EditPasswordDialogFragment>().single()
        val root = dialog.requireView()
        root.findViewById<EditText>(R.id.etOldPassword).setText(SignedInApp.PASSWORD)
        root.findViewById<EditText>(R.id.etNewPassword).setText("Changed456")
        root.findViewById<EditText>(R.id.etNewPasswordConfirmation).setText("Changed456")
        // The confirm button must be enabled once all three fields are filled.
        root.findViewById<View>(R.id.btConfirmChangePassword).apply { assertTrue(isEnabled) }.performClick()
        val notice = waitFor { main.supportFragmentManager.fragments.filterIsInstance<InvalidTokenDialog>().firstOrNull()?.view }
        assertTrue(AppStarter.texts(notice!!).any { it.endsWith(main.getString(R.string.cognitoPassSuccessfullyChanged)) })
        // A fresh sign-in with the new password reaches the main screen, so the change reached the
        // cloud.
        assertTrue(SignedInApp.signIn(AppStarter.start(), "password@example.com", "Changed456") is MainActivity)
    }

    @Test
    fun deletedAccountEndsAtSignInAndLeavesTheCloud() {
        val main = settings("delete@example.com")
        tap(main, R.id.settingsDeleteAccount)
        main.findViewById<View>(R.id.btDeleteUser).performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val next = waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(SignInActivity::class.java.name, next!!.component!!.className)
        assertTrue(main.isFinishing)
        // No account email remains stored on the device.
        assertEquals("", AccountUtils.getAccountEmail(app))
        // The user no longer exists in the cloud.
        assertFalse(SignedInApp.cloudHasUser("delete@example.com"))
    }

    /** A wrong current password whose refusal arrives after the user closed the screen: no crash, and nothing is shown for it. */
    @Test
    fun aRefusedPasswordChangeAfterTheScreenClosedDoesNotCrash() {
        val main = settings("refused@example.com")
        tap(main, R.id.settingsEditProfile)
        main.findViewById<View>(R.id.sideImage).apply { assertTrue(isShown) }.performClick()
        idle()
        val dialog = main.supportFragmentManager.fragments.filterIsInstance<EditPasswordDialogFragment>().single()
        val root = dialog.requireView()
        root.findViewById<EditText>(R.id.etOldPassword).setText("Wrong1234")
        root.findViewById<EditText>(R.id.etNewPassword).setText("Changed456")
        root.findViewById<EditText>(R.id.etNewPasswordConfirmation).setText("Changed456")
        val crashes = mutableListOf<Throwable>()
        val handler = Thread.currentThread().uncaughtExceptionHandler
        // Uncaught exceptions on this thread are collected rather than ending the test, so a crash
        // from the late refusal can be asserted.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            root.findViewById<View>(R.id.btConfirmChangePassword).performClick()
            // The dialog is dismissed at once, before the refusal of the wrong password comes
            // back.
            dialog.dismissNow()
            // Gives the refusal up to 5 to arrive and stops early when a crash is caught.
            waitFor(5) { crashes.firstOrNull() }
        } finally {
            // The previous handler is restored even on failure, so later code on this thread keeps
            // its usual crash handling.
            Thread.currentThread().uncaughtExceptionHandler = handler
        }
        // No exception was thrown while handling the refusal.
        assertEquals(listOf<Throwable>(), crashes)
        assertFalse(main.isFinishing)
    }
}
