package br.virtus.jfl.amiot.billing.ui

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import br.virtus.jfl.amiot.MainActivity
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.SignedInApp
import br.virtus.jfl.amiot.SignedInApp.screen
import br.virtus.jfl.amiot.SignedInApp.waitFor
import br.virtus.jfl.amiot.billing.provider.BillingProvider
import br.virtus.jfl.amiot.billing.repository.StateService
import br.virtus.jfl.amiot.ui.signin.SignInActivity
import cloud.standin.CloudStandIn
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** A company from Settings: the wizard (steps 1-8) and its plan, its code, editing and deleting it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class CompanyJobsTest {
    /**
     * Drops the statics a signed-in app leaves, then stops Koin, so the next test's app does not
     * reach this one through them.
     */
    @After
    fun stopApp() {
        SignedInApp.forgetStatics()
        org.koin.core.context.stopKoin()
    }

    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Polls until the view exists, is shown and has a nonzero size, so a view that is attached but
     * not yet laid out is never used. On timeout the error names the resource and the current
     * screen.
     */
    private fun view(main: MainActivity, id: Int): View = waitFor { main.findViewById<View>(id)?.takeIf { it.isShown && it.width > 0 && it.height > 0 } }
        ?: throw AssertionError("${main.resources.getResourceEntryName(id)} not shown on ${screen(main)}")

    /** Taps a shown control that carries its word: its text, or the description an image gives a screen reader. */
    private fun tap(main: MainActivity, id: Int) = view(main, id).apply {
        // performClick would still run a disabled view's listener, so the control is asserted
        // enabled; this way the test taps only what a user could tap.
        assertTrue(isEnabled)
        // A TextView's text is checked, otherwise the content description; a blank or missing word
        // fails and names the resource.
        assertTrue("${resources.getResourceEntryName(id)} has no word", ((this as? TextView)?.text ?: contentDescription)?.isNotBlank() == true)
    }.performClick()

    /**
     * Reified T allows the cast, so this polls until the navigation host's current screen is a T
     * and returns it, or fails and names the screen shown.
     */
    private inline fun <reified T> on(main: MainActivity): T = waitFor { screen(main) as? T } ?: throw AssertionError("${T::class.simpleName} not shown: ${screen(main)}")

    private fun type(main: MainActivity, id: Int, text: String) = (view(main, id) as EditText).setText(text)

    /** Taps a shown swatch in the colour palette that is showing. */
    private fun pick(position: Int) {
        // The latest dialog is taken only once it is showing, because the palette opens only after
        // main-thread work has run.
        val dialog = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }!!
        // Depth-first search of the dialog's views for its first RecyclerView.
        fun recycler(v: View): RecyclerView? = v as? RecyclerView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { recycler(g.getChildAt(it)) } }
        val list = recycler(dialog.window!!.decorView)!!
        // A shown swatch with a width has been laid out, so its card can be clicked the way a user
        // would.
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.itemCardView).apply { assertTrue(isShown && width > 0) }.performClick()
        // The dialog is dismissed here and the looper is run, so the next tap reaches the screen
        // under it.
        dialog.dismiss()
        SignedInApp.idle()
    }

    /** A small logo picked in the gallery: the picker's intent is answered with an image the gallery serves. */
    private fun pickLogo(main: MainActivity) {
        // A 32 by 32 red PNG, served below as the gallery's image at a fixed media URI.
        val png = java.io.ByteArrayOutputStream().also { Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val uri = Uri.parse("content://media/external/images/media/7")
        // Robolectric's content resolver hands these bytes to the app when it opens the URI, so
        // the app reads a real image.
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { png.inputStream() }
        tap(main, R.id.btSelectFile)
        // The app's pick request is taken from the activity's started-for-result queue and
        // answered with RESULT_OK and the URI, as a gallery would answer.
        val request = waitFor { shadowOf(main).nextStartedActivityForResult }!!
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
        SignedInApp.idle()
    }

    @Test
    fun wizardStoresTheCompanyAndItsLogo() {
        val main = SignedInApp.start("installer@example.com")
        // A sku-table row whose GoogleSkuId is the productId that the purchase delivered later
        // carries, so the plan offered on step eight can be bought.
        SignedInApp.cloudPut("sku-table", "SkuId" to "premium", "Name" to "Premium", "GoogleSkuId" to "subs_premium_v1", "Enabled" to 1)
        val play = PlayClient()
        // The billing provider from Koin is given the test's PlayClient, whose launched list the
        // test reads after Buy is tapped.
        get<BillingProvider>(BillingProvider::class.java).billingClient = play
        SignedInApp.openTab(main, R.id.navigation_settings)
        tap(main, R.id.settingsCompany)
        tap(main, R.id.btCreateCompany)
        on<BillingServiceStepOneFragment>(main)
        tap(main, R.id.btNext)
        on<BillingServiceStepTwoFragment>(main)
        // Next stays off until the terms switch has been turned on.
        assertFalse(view(main, R.id.btNext).isEnabled)
        view(main, R.id.swAcceptTerms).performClick() // its words are the text beside it
        tap(main, R.id.btNext)
        on<BillingServiceStepThreeFragment>(main)
        // The action button is off while no business or employee has been entered.
        assertFalse(view(main, R.id.actionButton).isEnabled)
        // The business: its name is required.
        tap(main, R.id.bodyImage)
        on<BusinessFragment>(main)
        assertFalse(view(main, R.id.btConfirm).isEnabled)
        type(main, R.id.etCompanyName, "Acme Security")
        type(main, R.id.etCompanyContact, "acme.example")
        tap(main, R.id.btConfirm)
        on<BillingServiceStepThreeFragment>(main)
        assertEquals("Acme Security", (view(main, R.id.subtitleText) as TextView).text.toString())
        // An employee: name and phone are required.
        tap(main, R.id.footerImage)
        on<EmployeeFragment>(main)
        type(main, R.id.etEmployeeName, "Bia")
        assertFalse(view(main, R.id.btConfirm).isEnabled)
        type(main, R.id.etEmployeeContact, "5550001")
        type(main, R.id.etEmployeeRole, "Technician")
        tap(main, R.id.btConfirm)
        on<BillingServiceStepThreeFragment>(main)
        // The employee's row shows name, phone and role one under another.
        val row = view(main, R.id.statusText).let { (it as RecyclerView).getChildAt(0) }
        // Each field's top must lie below the one before it, which zipWithNext checks pair by
        // pair.
        assertTrue(listOf(R.id.etEmployeeName, R.id.etEmployeeContact, R.id.etEmployeeRole).map { row.findViewById<View>(it).top }.zipWithNext().all { (a, b) -> a < b })
        tap(main, R.id.actionButton)
        on<BillingServiceStepFourFragment>(main)
        // The step counter shows whole, clear of the toolbar's right edge.
        val counter = view(main, R.id.tv_counter) as TextView
        assertEquals("4 / 8", counter.text.toString())
        // The counter's left x on screen plus its width must be less than the window width, so its
        // right end is not cut off.
        assertTrue(IntArray(2).also { counter.getLocationOnScreen(it) }[0] + counter.width < main.window.decorView.width)
        tap(main, R.id.ivPrimaryColor)
        pick(3)
        tap(main, R.id.ivSecondaryColor)
        pick(5)
        tap(main, R.id.btNext)
        on<BillingServiceStepFiveFragment>(main)
        pickLogo(main)
        tap(main, R.id.btNext)
        on<BillingServiceStepSixFragment>(main)
        tap(main, R.id.ivPrimaryColor)
        pick(6)
        tap(main, R.id.ivSecondaryColor)
        pick(0)
        tap(main, R.id.btNext)
        on<BillingServiceStepSevenFragment>(main)
        tap(main, R.id.btNext)
        val eight = on<BillingServiceStepEightFragment>(main)
        // Buy waits for a plan; the forms' titles ("Add employee") are gone.
        assertFalse(view(main, R.id.btBuyPlan).isEnabled)
        assertEquals(main.getString(R.string.app_name), main.supportActionBar!!.title)
        // Plans load asynchronously, so the test polls for the first plan's holder. Its button
        // chooses that plan, and the tap helper then requires Buy to be enabled.
        val plans = waitFor { eight.view?.findViewById<RecyclerView>(R.id.rvPlans)?.findViewHolderForAdapterPosition(0) }!!
        plans.itemView.findViewById<View>(R.id.btUpdate).apply { assertTrue(isShown && width > 0) }.performClick()
        tap(main, R.id.btBuyPlan)
        val user = SignedInApp.cloudUserId("installer@example.com")
        val company = waitFor { SignedInApp.cloudItems("company-table").firstOrNull { it.getAsJsonObject("UserId")?.get("S")?.asString == user } }!!
        assertEquals("Acme Security", company.getAsJsonObject("CompanyName").get("S").asString)
        assertEquals("#FF1976D2", company.getAsJsonObject("PrimaryColor").get("S").asString.uppercase())
        // The logo is in the S3 stand-in, at the URL the company names.
        val logo = company.getAsJsonObject("LogoUrl").get("S").asString
        assertTrue(logo.startsWith("https://company-logos.s3.example/"))
        // Opening the stored URL must return a non-empty body.
        assertTrue(java.net.URL(logo).readBytes().isNotEmpty())
        // Then the chosen plan's purchase starts; Play reports it and the server accepts it (the test's own call).
        assertTrue(waitFor { play.launched.firstOrNull() } != null)
        CloudStandIn.running().rest.markPurchaseValid("tok-w")
        get<BillingProvider>(BillingProvider::class.java).onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(), mutableListOf(Purchase(
            """{"orderId":"GPA.w","packageName":"br.virtus.jfl.amiot","productId":"subs_premium_v1","purchaseTime":1,"purchaseState":1,"purchaseToken":"tok-w","obfuscatedAccountId":"$user","acknowledged":false}""", "sig")))
        // The tracker is set up before the success dialog is answered, so it follows the
        // activities created from here on.
        val latest = recreated(main)
        val paid = waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }!!
        assertEquals(main.getString(R.string.msg_purchase_success), paid.findViewById<TextView>(android.R.id.message)!!.text.toString())
        paid.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Signed out and in again, home's refresh keeps the company's launcher entry and colours.
        waitFor { screenOf(latest()) as? br.virtus.jfl.amiot.ui.settings.SettingsFragment } ?: throw AssertionError("Settings not shown")
        view(latest(), R.id.bodyLayout).apply { assertTrue(br.virtus.jfl.amiot.AppStarter.texts(this).any { it.endsWith(main.getString(R.string.settings_sign_out)) }) }.performClick()
        val next = waitFor { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == SignInActivity::class.java.name } }!!
        val signIn = Robolectric.buildActivity(SignInActivity::class.java, next).setup().get()
        // Drains the started-activity queue, so SignedInApp.signIn only sees the activity that its
        // own tap starts.
        generateSequence { shadowOf(app).nextStartedActivity }.count() // earlier ones (the gallery, a permission request), not the sign-in's
        SignedInApp.signIn(signIn, "installer@example.com", SignedInApp.PASSWORD) as MainActivity
        val state = get<StateService>(StateService::class.java)
        waitFor { true.takeIf { state.hasCompany() } } // home's refresh found the company (HomeViewModel.getUserCompanyCoroutine)
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // Exactly one entry must resolve, and it must be the colour alias, so no other launcher
        // activity is left enabled.
        assertEquals(listOf("br.virtus.jfl.amiot.ui.splash.color.ff1976d2"), app.packageManager.queryIntentActivities(launcher, 0).map { it.activityInfo.name })
        assertEquals("#FF1976D2", state.getPrimaryColor().uppercase())
        // My company opens the edit screen and keeps the session and the colours.
        val again = latest()
        SignedInApp.openTab(again, R.id.navigation_settings)
        tap(again, R.id.settingsCompany)
        on<BillingServiceEditFragment>(again)
        assertTrue(state.hasCompany() && state.getPrimaryColor().uppercase() == "#FF1976D2")
    }

    /** Step four: a palette closed without a choice chooses no colour, so Next waits for both colours. */
    @Test
    fun closedPaletteLeavesItsColourUnchosen() {
        val main = SignedInApp.start("palette@example.com")
        SignedInApp.openTab(main, R.id.navigation_settings)
        tap(main, R.id.settingsCompany)
        tap(main, R.id.btCreateCompany)
        on<BillingServiceStepOneFragment>(main)
        tap(main, R.id.btNext)
        on<BillingServiceStepTwoFragment>(main)
        view(main, R.id.swAcceptTerms).performClick()
        tap(main, R.id.btNext)
        on<BillingServiceStepThreeFragment>(main)
        tap(main, R.id.bodyImage)
        on<BusinessFragment>(main)
        type(main, R.id.etCompanyName, "Acme Security")
        type(main, R.id.etCompanyContact, "acme.example")
        tap(main, R.id.btConfirm)
        on<BillingServiceStepThreeFragment>(main)
        tap(main, R.id.footerImage)
        on<EmployeeFragment>(main)
        type(main, R.id.etEmployeeName, "Bia")
        type(main, R.id.etEmployeeContact, "5550001")
        type(main, R.id.etEmployeeRole, "Technician")
        tap(main, R.id.btConfirm)
        on<BillingServiceStepThreeFragment>(main)
        tap(main, R.id.actionButton)
        on<BillingServiceStepFourFragment>(main)
        // The secondary palette is opened and closed without a pick before either colour is
        // chosen.
        tap(main, R.id.ivSecondaryColor)
        waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }!!.dismiss()
        SignedInApp.idle()
        tap(main, R.id.ivPrimaryColor)
        pick(3)
        assertFalse(view(main, R.id.btNext).isEnabled)
        tap(main, R.id.ivSecondaryColor)
        pick(5)
        assertTrue(view(main, R.id.btNext).isEnabled)
    }

    /**
     * The account's company record in company-table, matched by UserId, or null when there is
     * none.
     */
    private fun company(email: String) = SignedInApp.cloudUserId(email).let { user ->
        SignedInApp.cloudItems("company-table").firstOrNull { it.getAsJsonObject("UserId")?.get("S")?.asString == user } }

    /**
     * The text of the latest toast, or null when no toast has been shown.
     */
    private fun toast() = org.robolectric.shadows.ShadowToast.getTextOfLatestToast()

    /** An owner, after home's refresh found the company: My company's edit screen saves logo, a colour and an employee; deleting waits for the plan's end. */
    @Test
    fun editedColourIsSaved() {
        val first = signedInSubscriber("editor@example.com")
        // Home's user-type check (HomeViewModel.verifyUserTypeFlow) loads the owner's company, as a user waits for home to refresh.
        waitFor { true.takeIf { get<StateService>(StateService::class.java).hasCompany() } }
        // The attribute's attribute-value JSON as a string, or null when the company or the
        // attribute is missing.
        fun saved(attribute: String) = company("editor@example.com")?.get(attribute)?.toString()
        // A saved colour recreates the activity: follow the newest one back to the edit screen.
        val latest = recreated(first)
        // Waits for the newest MainActivity to show the edit screen, then taps one of its edit
        // buttons and returns that activity.
        fun edit(button: Int): MainActivity {
            waitFor { screenOf(latest()) as? BillingServiceEditFragment } ?: throw AssertionError("edit screen not shown: ${screenOf(latest())}")
            return latest().also { tap(it, button) }
        }
        // Editing shows no wizard step counter: the step's menu is built with its counter item hidden.
        fun noCounter(m: MainActivity) = assertFalse(waitFor { m.findViewById<androidx.appcompat.widget.Toolbar>(androidx.appcompat.R.id.action_bar)?.menu?.findItem(R.id.counter) }!!.isVisible)
        SignedInApp.openTab(first, R.id.navigation_settings)
        tap(first, R.id.settingsCompany)
        var main = edit(R.id.editStepFourButton)
        on<BillingServiceStepFourFragment>(main)
        noCounter(main)
        tap(main, R.id.ivPrimaryColor)
        pick(2)
        tap(main, R.id.btNext)
        // Polls until the stored primary colour is no longer #FED01E, then expects the colour just
        // picked.
        assertEquals("#FFD32F2F", waitFor { company("editor@example.com")?.getAsJsonObject("PrimaryColor")?.get("S")?.asString?.uppercase()?.takeIf { it != "#FED01E" } })
        // Saving a new colour leaves the company's name as it was.
        assertEquals("Acme", company("editor@example.com")!!.getAsJsonObject("CompanyName").get("S").asString)
        main = edit(R.id.editStepFiveButton)
        on<BillingServiceStepFiveFragment>(main)
        noCounter(main)
        pickLogo(main)
        tap(main, R.id.btNext)
        assertTrue(waitFor { saved("LogoUrl")?.takeIf { "company-logos.s3.example" in it } } != null)
        main = edit(R.id.editStepThreeButton)
        on<BillingServiceStepThreeFragment>(main)
        noCounter(main)
        tap(main, R.id.footerImage)
        on<EmployeeFragment>(main)
        type(main, R.id.etEmployeeName, "Caio")
        type(main, R.id.etEmployeeContact, "5550002")
        tap(main, R.id.btConfirm)
        on<BillingServiceStepThreeFragment>(main)
        tap(main, R.id.actionButton)
        // The employee list is stored as one attribute; the poll waits until its text holds both
        // the new name and the new phone.
        assertTrue(waitFor { saved("EmployeeList")?.takeIf { "Caio" in it && "5550002" in it } } != null)
        // Its plan is active: deleting is refused and the company stays.
        main = edit(R.id.btnUnbind)
        on<BillingServiceRemoveCompanyFragment>(main)
        // The right password is given here, so the refusal cannot come from the password check.
        type(main, R.id.etAccountPassword, SignedInApp.PASSWORD)
        tap(main, R.id.btConfirm)
        assertEquals(main.getString(R.string.remove_company_active_subscription_msg), waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString() })
        assertTrue(company("editor@example.com") != null)
    }

    @Test
    fun deletingTheCompanyTakesTheAccountPassword() {
        val main = signedInSubscriber("closer@example.com", companyStatus = 0)
        waitFor { true.takeIf { get<StateService>(StateService::class.java).hasCompany() } } // home's refresh found the company
        SignedInApp.openTab(main, R.id.navigation_settings)
        tap(main, R.id.settingsCompany)
        tap(main, R.id.btnUnbind)
        on<BillingServiceRemoveCompanyFragment>(main)
        type(main, R.id.etAccountPassword, "Wrong999!")
        tap(main, R.id.btConfirm)
        // A wrong password only shows a toast; the company record stays in the cloud.
        assertTrue(waitFor { toast() } != null)
        assertTrue(company("closer@example.com") != null)
        // Settings recreates the activity to drop the company's colours: follow the new one.
        val latest = recreated(main)
        type(main, R.id.etAccountPassword, SignedInApp.PASSWORD)
        tap(main, R.id.btConfirm)
        // Polls until the company record is gone from company-table.
        assertTrue(waitFor { true.takeIf { company("closer@example.com") == null } } == true)
        waitFor { screenOf(latest()) as? br.virtus.jfl.amiot.ui.settings.SettingsFragment } ?: throw AssertionError("Settings not shown")
    }

    /** The MainActivity shown now, following recreations from here on. */
    private fun recreated(main: MainActivity): () -> MainActivity {
        // The callback below writes this variable and the returned function reads it, so each call
        // gives the most recently created MainActivity.
        var latest = main
        // The callback stays registered on the application for the rest of the test.
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(a: Activity, b: android.os.Bundle?) { (a as? MainActivity)?.let { latest = it } }
            override fun onActivityStarted(a: Activity) = Unit
            override fun onActivityResumed(a: Activity) = Unit
            override fun onActivityPaused(a: Activity) = Unit
            override fun onActivityStopped(a: Activity) = Unit
            override fun onActivitySaveInstanceState(a: Activity, b: android.os.Bundle) = Unit
            override fun onActivityDestroyed(a: Activity) = Unit
        })
        return { latest }
    }

    /**
     * Returns null while the activity is destroyed or has no navigation screen yet, so polls can
     * safely call it on an activity that has been replaced.
     */
    private fun screenOf(main: MainActivity) = if (main.isDestroyed) null else runCatching { screen(main) }.getOrNull()

    @Test
    fun companyCodeIsShownAndSharedAsQrCode() {
        val main = signedInSubscriber("codes@example.com")
        SignedInApp.openTab(main, R.id.navigation_settings)
        tap(main, R.id.settingsCompanyClients)
        on<CompanyAssociationListFragment>(main)
        shadowOf(main).clickMenuItem(R.id.menu_association)
        on<BillingServiceGenerateCodeFragment>(main)
        // The screen asks for a code when the company has none; "New code" asks for another.
        fun shown() = (view(main, R.id.btnCopyCode) as TextView).text.toString().filter(Char::isDigit).takeIf { it.length == 9 }
        val first = waitFor { shown() }!!
        tap(main, R.id.btnGenerateCompanyCode)
        // Polls until a nine-digit code that differs from the first one appears.
        val code = waitFor { shown()?.takeIf { it != first } }!!
        assertTrue(br.virtus.amiot.utils.CodeValidator.isValidCheckDigit(code))
        assertEquals(code, company("codes@example.com")!!.getAsJsonObject("CompanyCode").get("S").asString)
        tap(main, R.id.btNext)
        val chooser = waitFor { shadowOf(app).nextStartedActivity }!!
        // The chooser wraps the real share intent as its EXTRA_INTENT.
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared content URI names the PNG written to the app's pictures folder.
        val name = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.lastPathSegment!!
        val png = java.io.File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), name).readBytes()
        val bitmap = android.graphics.BitmapFactory.decodeByteArray(png, 0, png.size)
        // ZXing's luminance source takes ARGB pixels, so they are copied row by row with the
        // stride set to the bitmap width.
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        val source = com.google.zxing.RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        // HybridBinarizer turns the luminance into black and white for the QR reader, which
        // returns the encoded text.
        val text = com.google.zxing.qrcode.QRCodeReader().decode(com.google.zxing.BinaryBitmap(com.google.zxing.common.HybridBinarizer(source))).text
        // The decoded text is the assertion message, so a failure shows it.
        assertTrue(text, text.endsWith("company_code=$code"))
        // The link is the app's: the deep-link screen takes it (CompanyMembershipTest follows it to the join screen).
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(text)).addCategory(Intent.CATEGORY_BROWSABLE)
        // A browsable VIEW intent for the link must resolve to SplashActivity and nothing else.
        assertEquals(listOf(br.virtus.jfl.amiot.ui.splash.SplashActivity::class.java.name), app.packageManager.queryIntentActivities(link, 0).map { it.activityInfo.name })
    }
}
