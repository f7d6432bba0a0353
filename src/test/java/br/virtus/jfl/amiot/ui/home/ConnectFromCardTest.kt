/*
 * Connects to panels from their home cards through PanelOnCard and checks each model's tabs, the
 * texts and buttons listed, disconnecting and reconnecting, and the invalid-password refusal. A
 * test gets its card either from PanelOnCard.signedIn for a model or from addedOverIot for a
 * station added by serial. It then connects with PanelOnCard.PASSWORD or with 9999, and reads the
 * panel object's own state to see that arm and disarm arrived. The teardown closes whatever the
 * test opened and stops Koin.
 */
package br.virtus.jfl.amiot.ui.home

import android.view.View
import br.virtus.jfl.amiot.AppStarter
import br.virtus.jfl.amiot.PanelOnCard
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.SignedInApp
import br.virtus.jfl.amiot.domain.SoltaVoModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import programming.SoltaVoSession

/**
 * A station read back from the account, connected from its home card
 * with the panel password, its status tabs, disconnect from the card and reconnect, a refused password.
 */
@RunWith(RobolectricTestRunner::class)
class ConnectFromCardTest {
    /**
     * Set through also right after creation, so the teardown closes it even when a later assertion
     * fails.
     */
    private var card: PanelOnCard? = null
    /**
     * Set only by the two-station test; teardown closes its module and stops its panel before
     * closing card.
     */
    private var first: PanelOnCard? = null

    @After
    fun stop() {
        first?.run { module?.close(); panel.stop() }
        PanelOnCard.close(card)
        stopKoin()
    }

    @Test
    fun connectsFromTheCardShowsTheTabsThenDisconnectsAndReconnects() {
        val c = PanelOnCard.signedIn(SoltaVoModel.ACTIVE_20_ULTRA, 1).also { card = it }
        c.panel.problems = 1 shl 15 // AC power failure
        c.panel.pgms = 0b1
        SignedInApp.openTab(c.main, R.id.navigation_settings) // Settings visited first
        SignedInApp.openTab(c.main, R.id.nav_home)

        assertNotNull(c.connect(PanelOnCard.PASSWORD))
        // The title counts the single bit set on panel.problems, giving Problem (1).
        assertEquals(listOf("Partitions", "PGMs", "Problem (1)"), c.tabTitles())
        assertTrue(SignedInApp.waitFor { c.texts().takeIf { "MaterialTextView: Partition A" in it } } != null) // disarmed, listed to arm
        val bar = c.main.binding.navView
        assertEquals(R.id.nav_home, bar.selectedItemId) // the station's tabs are Home's; Settings' label shows unselected
        assertEquals(1, AppStarter.texts(bar).count { it.endsWith(": " + c.main.getString(R.string.title_settings)) })

        c.backHome()
        assertEquals(c.main.getString(R.string.title_home), c.main.supportActionBar!!.title) // not the station's name
        assertEquals(R.id.nav_home, bar.selectedItemId)
        assertEquals(View.VISIBLE, c.card()!!.findViewById<View>(R.id.bt_disconnect).visibility)
        c.card()!!.findViewById<View>(R.id.bt_disconnect).performClick()
        // Disconnecting finishes asynchronously: the wait polls the session until isConnected is
        // false, and takeIf yields true only then.
        assertTrue(SignedInApp.waitFor { (!SoltaVoSession.getInstance().isConnected).takeIf { it } } == true)
        SignedInApp.idle()
        assertEquals(View.VISIBLE, c.card()!!.findViewById<View>(R.id.bt_connect).visibility)

        assertNotNull(c.connect(PanelOnCard.PASSWORD)) // reconnect: the station now connects plain at once
        assertTrue(SoltaVoSession.getInstance().isConnected)
    }

    /** After the refusal (OK) the card's Connect asks for the password again and connects. */
    @Test
    fun wrongPasswordShowsTheRefusalThenTheRightOneConnects() {
        val c = PanelOnCard.signedIn(SoltaVoModel.ACTIVE_20_ULTRA, 1).also { card = it }

        // connect returns null when the password is refused; the refusal then appears in the
        // dialog tagged custom_error_dialog.
        assertNull(c.connect("9999"))
        val error = SignedInApp.waitFor { c.dialog("custom_error_dialog")?.view }!!
        assertTrue(AppStarter.texts(error).any { it.endsWith("Communication not possible: invalid password") })
        assertFalse(SoltaVoSession.getInstance().isConnected)
        assertEquals(View.VISIBLE, c.card()!!.findViewById<View>(R.id.bt_connect).visibility)
        // The refusal is dismissed through its positive button before the card is used again.
        c.press { c.dialog("custom_error_dialog")?.view?.findViewById(R.id.btPositive) }

        assertNotNull(c.connect(PanelOnCard.PASSWORD))
    }

    @Test
    fun smartCloud32OnHostAndPortReadsItsProgrammingAndShowsItsTabs() {
        val c = PanelOnCard.signedIn(SoltaVoModel.IOT_SMART_CLOUD_32, 4).also { card = it }
        c.panel.problems = 1

        assertNotNull(c.connect(PanelOnCard.PASSWORD))
        // This model's first tab reads Areas where the Active 20 Ultra reads Partitions;
        // panel.problems = 1 again gives Problem (1).
        assertEquals(listOf("Areas", "PGMs", "Problem (1)"), c.tabTitles())
        val texts = SignedInApp.waitFor { c.texts().takeIf { "MaterialTextView: Area A" in it } }!!
        assertTrue("AppCompatButton: Arm" in texts)
        // Arm shows and Open gate does not; the QC_1001 test checks the reverse.
        assertFalse("AppCompatButton: Open gate" in texts)
    }

    @Test
    fun gateControllerShowsItsGateCard() {
        val c = PanelOnCard.signedIn(SoltaVoModel.QC_1001, 6).also { card = it }

        assertNotNull(c.connect(PanelOnCard.PASSWORD))
        assertEquals("Automator", c.tabTitles().first())
        val texts = SignedInApp.waitFor { c.texts().takeIf { "AppCompatButton: Open gate" in it } }!!
        assertFalse("AppCompatButton: Arm" in texts)
    }

    /** A station added in IoT mode by its serial connects from its card through the IoT broker stand-in. */
    @Test
    fun iotStationAddedBySerialConnectsThroughTheBrokerArmsDisarmsAndRefusesAWrongPassword() {
        val c = PanelOnCard.addedOverIot("1100012345", 4).also { card = it }

        assertNotNull(c.connect(PanelOnCard.PASSWORD))
        assertEquals(listOf("Areas", "PGMs"), c.tabTitles())
        // c.tap finds the row of list_item_recycler_view whose partitionNameTextView reads Area A
        // and presses that row's button. The panel's first partition must then read 2 after arming
        // and 1 after disarming.
        c.tap(R.id.list_item_recycler_view, R.id.partitionNameTextView, "Area A", R.id.armButton)
        assertTrue(SignedInApp.waitFor { (c.panel.partitions[0].toInt() == 2).takeIf { it } } == true)
        c.tap(R.id.list_item_recycler_view, R.id.partitionNameTextView, "Area A", R.id.disarmButton)
        assertTrue(SignedInApp.waitFor { (c.panel.partitions[0].toInt() == 1).takeIf { it } } == true)

        c.backHome()
        c.card()!!.findViewById<View>(R.id.bt_disconnect).also { assertTrue(it.isShown) }.performClick()
        assertTrue(SignedInApp.waitFor { (!SoltaVoSession.getInstance().isConnected).takeIf { it } } == true)
        // After the disconnect, 9999 is refused over the IoT route with the same message as the
        // host-and-port refusal.
        assertNull(c.connect("9999"))
        val error = SignedInApp.waitFor { c.dialog("custom_error_dialog")?.view }!!
        assertTrue(AppStarter.texts(error).any { it.endsWith("Communication not possible: invalid password") })
    }

    /** A second station added by serial after the first (Confirm shows with a size again) connects from its own card to its own panel. */
    @Test
    fun aSecondStationAddedBySerialConnectsFromItsCard() {
        // The first station's card goes to first, so teardown stops it too. The second is added on
        // the same MainActivity, f.main, under the name Loja.
        val f = PanelOnCard.addedOverIot("1100012345", 4).also { first = it }
        val c = PanelOnCard.addedOverIot(f.main, "1100054321", 4, "Loja").also { card = it }
        assertNotNull(f.card())

        assertNotNull(c.connect(PanelOnCard.PASSWORD))
        c.tap(R.id.list_item_recycler_view, R.id.partitionNameTextView, "Area A", R.id.armButton)
        assertTrue(SignedInApp.waitFor { (c.panel.partitions[0].toInt() == 2).takeIf { it } } == true)
        // Arming the second station's Area A must leave the first panel's partition at 1, showing
        // each card drives its own panel.
        assertEquals(1, f.panel.partitions[0].toInt())
    }
}
