/*
 * Drives the signed-in app under Robolectric through company membership: opening a shared join
 * link, a client joining by code and leaving, and an owner removing clients from its list. Each
 * test writes cloud rows through SignedInApp, signs in, then steps through screens with helpers
 * that poll through waitFor until a view, fragment or dialog appears, failing with the resource
 * name and current screen otherwise. The current MainActivity is read from `latest`, which only
 * the lifecycle callback registered by follow sets, so follow must run before any sign-in. After
 * each test, SignedInApp's statics are cleared and Koin is stopped.
 */
package br.virtus.jfl.amiot.billing.ui

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import br.virtus.jfl.amiot.AppStarter
import br.virtus.jfl.amiot.MainActivity
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.SignedInApp
import br.virtus.jfl.amiot.SignedInApp.screen
import br.virtus.jfl.amiot.SignedInApp.waitFor
import br.virtus.jfl.amiot.billing.repository.StateService
import com.google.gson.JsonParser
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** A client joins a company with its code from Settings, then leaves it from the company's details; an owner removes a client. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class CompanyMembershipTest {
    /**
     * Koin refuses to start while a context is already running, so it is stopped here before the
     * next test starts the app again.
     */
    @After
    fun stopApp() {
        SignedInApp.forgetStatics()
        org.koin.core.context.stopKoin()
    }

    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Stays null until a MainActivity is created after follow has run, so main() throws until
     * then.
     */
    private var latest: MainActivity? = null

    /** Settings recreates the activity when the company's colours change: follow the newest one. */
    private fun main(): MainActivity = latest!!

    /**
     * main() throwing while `latest` is still null is caught by runCatching, so polling just
     * continues; isShown also requires every ancestor to be visible.
     */
    private fun view(id: Int): View = waitFor { runCatching { main().findViewById<View>(id)?.takeIf { it.isShown } }.getOrNull() }
        ?: throw AssertionError("${app.resources.getResourceEntryName(id)} not shown on ${screen(main())}")

    /**
     * A disabled view fails here rather than ignoring the click quietly.
     */
    private fun tap(id: Int) = view(id).apply { assertTrue(isEnabled) }.performClick()

    /**
     * The cast yields null while another screen is shown, so waitFor keeps polling until a T
     * appears or it gives up.
     */
    private inline fun <reified T> on(): T = waitFor { runCatching { screen(main()) as? T }.getOrNull() } ?: throw AssertionError("${T::class.simpleName} not shown")

    /**
     * Only a showing AlertDialog counts; if none appears, the null from waitFor fails at `!!`.
     */
    private fun ok() = waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }!!
        .getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    /** [v] shown with a size and whole in its window: its rectangle there. */
    private fun whole(v: View) = Rect().also { assertTrue(v.getGlobalVisibleRect(it) && it.width() == v.width && it.height() == v.height) }

    /**
     * Items come back as typed JSON maps, so each field is read as getAsJsonObject(name).get("S").
     */
    private fun associations() = SignedInApp.cloudItems("company-association-table")

    /** The image buttons shown under [v] that lack their art or their word. */
    private fun emptyButtons(v: View): List<View> = if (v is ViewGroup) (0 until v.childCount).flatMap { emptyButtons(v.getChildAt(it)) }
        else listOfNotNull(v.takeIf { it is ImageButton && it.isShown && (it.drawable == null || it.contentDescription.isNullOrBlank()) })

    /** A client account and the company of another account, with a code as the stand-in's payment/code issues them (9 digits, Luhn). */
    private fun clientAndCompany(email: String) {
        SignedInApp.createAccount(email)
        val now = System.currentTimeMillis()
        // The company belongs to a different user id, so the signed-in account is only a client;
        // its expiry is 30 × 86,400,000 = 2,592,000,000 ms after now.
        SignedInApp.cloudPut("company-table", "UserId" to "us-east-1:owner", "CompanyName" to "Acme", "CompanyWebSite" to "acme.example",
            "CompanyCode" to "314159260", "PrimaryColor" to "#FFD32F2F", "SecondaryColor" to "#009AD8", "EntryBackgroundColor" to "#FF585858",
            "EntryTextColor" to "#FFFFFFFF", "SubscriptionStatus" to 1, "Validated" to 1, "ExpirationDateMillis" to now + 30 * 86_400_000L)
        // Registered before sign-in so the MainActivity that sign-in creates is captured.
        follow()
        SignedInApp.signIn(AppStarter.start(), email, SignedInApp.PASSWORD)
    }

    /**
     * Each call adds another callback that is never unregistered; only onActivityCreated does
     * anything, recording each new MainActivity.
     */
    private fun follow() {
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(a: Activity, b: android.os.Bundle?) { (a as? MainActivity)?.let { latest = it } }
            override fun onActivityStarted(a: Activity) = Unit
            override fun onActivityResumed(a: Activity) = Unit
            override fun onActivityPaused(a: Activity) = Unit
            override fun onActivityStopped(a: Activity) = Unit
            override fun onActivitySaveInstanceState(a: Activity, b: android.os.Bundle) = Unit
            override fun onActivityDestroyed(a: Activity) = Unit
        })
    }

    @Test
    fun sharedLinkOpensTheJoinScreenWithItsCode() {
        clientAndCompany("linked@example.com")
        // The link the code screen shares (https:// + APP_LINK_URL + /?company_code=), opened by the activity the system picks for it.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://${app.getString(R.string.APP_LINK_URL)}/?company_code=314159260"))
            .addCategory(Intent.CATEGORY_BROWSABLE)
        // single() fails unless exactly one activity resolves the link.
        val handler = app.packageManager.queryIntentActivities(link, 0).single().activityInfo.name
        Robolectric.buildActivity(Class.forName(handler) as Class<Activity>, link.setClassName(app, handler)).setup()
        // Robolectric only records started intents, so the MainActivity intent is taken from the
        // queue and built by hand below.
        val next = waitFor { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == MainActivity::class.java.name } }!!
        Robolectric.buildActivity(MainActivity::class.java, next).setup()
        on<CreateCompanyAssociationFragment>()
        // The nine-digit code from the link arrives split three digits per field.
        assertEquals(listOf("314", "159", "260"), listOf(R.id.etNumber1, R.id.etNumber2, R.id.etNumber3).map { (view(it) as EditText).text.toString() })
    }

    /**
     * Native graphics mode gives real measuring and drawing for the layout checks below.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun clientJoinsWithTheCodeAndLeaves() {
        clientAndCompany("client@example.com")
        // Two employees as the app's mapper stores them (a list of maps); the last one is drawn with its own layout.
        SignedInApp.cloudPut("company-table", SignedInApp.cloudItems("company-table").single { it.getAsJsonObject("UserId").get("S").asString == "us-east-1:owner" }.deepCopy().apply {
            add("EmployeeList", JsonParser.parseString("""{"L": [{"M": {"name": {"S": "Ana"}, "phone": {"S": "5550001"}, "role": {"S": "Technician"}}},
                {"M": {"name": {"S": "Caio"}, "phone": {"S": "5550002"}, "role": {"S": "Installer"}}}]}"""))
        })
        SignedInApp.openTab(main(), R.id.navigation_settings)
        tap(R.id.settingsCompany)
        on<BindCompanyFragment>()
        tap(R.id.btBindCompany)
        on<CreateCompanyAssociationFragment>()
        (view(R.id.etNumber1) as EditText).setText("314159260")
        tap(R.id.btnConfirm)
        ok()
        val state = get<StateService>(StateService::class.java)
        // Joining writes an association row whose CompanyId is the owner's id.
        assertEquals("us-east-1:owner", waitFor { associations().firstOrNull() }!!.getAsJsonObject("CompanyId").get("S").asString)
        // Joining copies the company's colours into state; this is what makes Settings recreate
        // the activity that main() follows.
        assertEquals("#FFD32F2F", state.getPrimaryColor())
        assertEquals("us-east-1:owner", state.getAssociatedCompanyId())
        // Settings → company → the company's details → "Leave company", confirmed with the account password.
        on<br.virtus.jfl.amiot.ui.settings.SettingsFragment>()
        tap(R.id.settingsCompany)
        on<CompanyDetailsFragment>()
        // Waits until some text in the details list ends with ": Acme".
        assertTrue(waitFor { AppStarter.texts(view(R.id.rvCompanyDetails)).takeIf { t -> t.any { it.endsWith(": Acme") } } } != null)
        assertEquals(listOf<View>(), emptyButtons(view(R.id.rvCompanyDetails)))
        // Each employee's row reads its name, contact and role apart, each whole in the window and unbroken though wider than the name, its photo beside them.
        val rows = view(R.id.rvCompanyDetails) as RecyclerView
        for ((i, texts) in listOf(setOf("Ana", "5550001", "Technician"), setOf("Caio", "5550002", "Installer")).withIndex()) {
            // The employee rows come after the list's first child, at children 1 and 2; the
            // 1000dp-tall window keeps all of them laid out.
            val row = rows.getChildAt(i + 1)
            val views = listOf(R.id.etEmployeeName, R.id.etEmployeeContact, R.id.etEmployeeRole).map { row.findViewById<TextView>(it) }
            assertEquals(texts, views.map { it.text.toString() }.toSet())
            views.forEach(br.virtus.jfl.amiot.ui.cameras.CameraScreens::readsWhole)
            val rects = (views + row.findViewById<View>(R.id.imageView10)).map { whole(it) }
            // Each rectangle is compared with every earlier one, so the 4 views give 6 pairs, none
            // of which may overlap.
            assertFalse(rects.indices.any { a -> (0 until a).any { Rect.intersects(rects[it], rects[a]) } })
        }
        tap(R.id.btCompanyAssociations)
        on<RemoveCompanyAssociationFragment>()
        (view(R.id.etAccountPassword) as EditText).setText(SignedInApp.PASSWORD)
        tap(R.id.btConfirm)
        // Succeeds once the association table is empty.
        assertTrue(waitFor { true.takeIf { associations().isEmpty() } } == true)
        on<br.virtus.jfl.amiot.ui.settings.SettingsFragment>()
        // After leaving, the associated company id reads as an empty string.
        assertEquals("", state.getAssociatedCompanyId())
        tap(R.id.settingsCompany)
        on<BindCompanyFragment>()
    }

    @Test
    fun ownerRemovesAClientFromItsList() {
        // Follow runs first because signedInSubscriber itself signs in.
        follow()
        signedInSubscriber("owner@example.com")
        // Links a client to this owner by the owner's cloud id.
        SignedInApp.cloudPut("company-association-table", "AssociatedUserId" to "us-east-1:client", "CompanyId" to SignedInApp.cloudUserId("owner@example.com"),
            "UserName" to "Bia Lima", "UserEmail" to "bia@example.com")
        SignedInApp.openTab(main(), R.id.navigation_settings)
        tap(R.id.settingsCompanyClients)
        on<CompanyAssociationListFragment>()
        // Waits for the first row to be drawn before the second client is added.
        waitFor { (view(R.id.homeDeviceListView) as RecyclerView).getChildAt(0) }
        // A second client joins meanwhile: pulling the list down shows both rows.
        SignedInApp.cloudPut("company-association-table", "AssociatedUserId" to "us-east-1:client2", "CompanyId" to SignedInApp.cloudUserId("owner@example.com"),
            "UserName" to "Caio Reis", "UserEmail" to "caio@example.com")
        br.virtus.jfl.amiot.ui.cameras.CameraScreens.pull(view(R.id.swipeRefreshLayout) as androidx.swiperefreshlayout.widget.SwipeRefreshLayout)
        // takeIf gives null for any count other than 2, so polling continues until both rows show.
        assertEquals(2, waitFor { (view(R.id.homeDeviceListView) as RecyclerView).childCount.takeIf { it == 2 } })
        // One row: the client's name and e-mail apart, each whole in the window, and the row's button with its art and word.
        val row = waitFor { (view(R.id.homeDeviceListView) as RecyclerView).getChildAt(0) }!!
        fun shown(id: Int) = whole(row.findViewById(id))
        assertFalse(Rect.intersects(shown(R.id.tvUserName), shown(R.id.tvUserEmail)))
        // substringAfter drops any "label: " prefix and leaves texts without that separator
        // unchanged.
        assertEquals(setOf("Bia Lima", "bia@example.com"), AppStarter.texts(row).map { it.substringAfter(": ") }.toSet())
        shown(R.id.btHomeDeviceMenu)
        assertEquals(listOf<View>(), emptyButtons(row))
        row.findViewById<View>(R.id.btHomeDeviceMenu).performClick()
        ok()
        // Waits until no association row has that client's id.
        assertTrue(waitFor { true.takeIf { associations().none { it.getAsJsonObject("AssociatedUserId").get("S").asString == "us-east-1:client" } } } == true)
        // The last client removed, the list says it has none.
        waitFor { (view(R.id.homeDeviceListView) as RecyclerView).getChildAt(0)?.takeIf { AppStarter.texts(it).any { t -> t.endsWith("Caio Reis") } } }!!
            .findViewById<View>(R.id.btHomeDeviceMenu).performClick()
        ok()
        assertEquals(app.getString(R.string.company_clients_empty), (view(R.id.noDeviceMessage) as TextView).text.toString())
        // Both removals have emptied the association table.
        assertTrue(associations().isEmpty())
    }
}
