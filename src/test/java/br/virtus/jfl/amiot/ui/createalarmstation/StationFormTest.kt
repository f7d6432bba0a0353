package br.virtus.jfl.amiot.ui.createalarmstation

import android.view.View
import android.widget.TextView
import android.widget.EditText
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import br.virtus.jfl.amiot.MainActivity
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.SignedInApp
import br.virtus.jfl.amiot.SignedInApp.idle
import br.virtus.jfl.amiot.SignedInApp.screen
import br.virtus.jfl.amiot.SignedInApp.waitFor
import br.virtus.jfl.amiot.ui.home.HomeFragment
import br.virtus.jfl.amiot.ui.selectalarmstationmodel.SelectSoltaVoModelFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowPopupMenu
import br.virtus.jfl.amiot.data.DatabaseHelper

/** Stations from the home screen: add by address, edit; against the cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
class StationFormTest {
    @After
    fun stopApp() = org.koin.core.context.stopKoin()

    private fun tap(main: MainActivity, id: Int, root: View = main.window.decorView) {
        val view = root.findViewById<View>(id)
        assertTrue("${main.resources.getResourceEntryName(id)} enabled", view.isEnabled)
        view.performClick()
        idle()
    }

    private fun type(main: MainActivity, id: Int, text: String) {
        main.findViewById<EditText>(id).apply { requestFocus(); setText(text) }
        idle()
    }

    /** Home FAB, direct mode, the first model (Active 20): the create form. */
    private fun openCreateForm(main: MainActivity) {
        tap(main, R.id.fab_add_alarm_station)
        assertTrue(screen(main) is SelectSoltaVoModelFragment)
        main.findViewById<Spinner>(R.id.spConnectionMode).setSelection(1)
        idle()
        assertFalse("no model chosen yet", main.findViewById<View>(R.id.btConfirm).isEnabled)
        main.findViewById<Spinner>(R.id.spSoltaVoModel).setSelection(1)
        idle()
        tap(main, R.id.btConfirm)
    }

    /** The account's stations in the cloud stand-in's table. */
    private fun cloudStations(email: String) =
        SignedInApp.cloudItems().filter { it["AlarmSystemOwnerEmail"]?.asJsonObject?.get("S")?.asString == email }

    private fun homeNames(main: MainActivity): List<String> {
        val list = main.findViewById<RecyclerView>(R.id.rv_alarm_stations)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_name).text.toString() }
    }

    /** Names the station, taps Save and waits for the home list to show it. */
    private fun save(main: MainActivity, name: String) {
        type(main, R.id.station_name_input, name)
        tap(main, R.id.bt_save)
        waitFor { (screen(main) as? HomeFragment)?.takeIf { homeNames(main) == listOf(name) } }
        assertEquals(listOf(name), homeNames(main))
    }

    @Test
    fun addsAStationByAddress() {
        val main = SignedInApp.start("add@example.com")
        openCreateForm(main)
        assertTrue(screen(main) is CreateSoltaVoFragment)
        assertEquals("Active 20", main.findViewById<TextView>(R.id.model_text).text.toString())

        type(main, R.id.server_address_input, "127.0.0.1")
        type(main, R.id.ip_address_input, "70000")
        assertEquals(main.getString(R.string.validator_port_invalid), main.findViewById<EditText>(R.id.ip_address_input).error)
        type(main, R.id.ip_address_input, "9100")
        assertEquals(null, main.findViewById<EditText>(R.id.ip_address_input).error)
        type(main, R.id.station_name_input, " ")
        assertEquals(main.getString(R.string.error_empty_alarm_station_name), main.findViewById<EditText>(R.id.station_name_input).error)
        assertFalse(main.findViewById<View>(R.id.bt_save).isEnabled)

        save(main, "Casa Praia")
        val item = cloudStations("add@example.com").single()
        assertEquals("Casa Praia", item["AlarmSystemName"].asJsonObject["S"].asString)
        assertEquals("dir_127.0.0.1:9100", item["AlarmSystemIdentifier"].asJsonObject["S"].asString)
    }

    @Test
    fun editsAStation() {
        val main = SignedInApp.start("edit@example.com")
        openCreateForm(main)
        type(main, R.id.server_address_input, "127.0.0.1")
        type(main, R.id.ip_address_input, "9100")
        save(main, "Casa Praia")

        main.findViewById<View>(R.id.bt_overflow).performClick()
        idle()
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(R.id.menu_edit, 0)
        idle()
        assertTrue(screen(main) is CreateSoltaVoFragment)
        assertEquals("9100", main.findViewById<EditText>(R.id.ip_address_input).text.toString())
        type(main, R.id.ip_address_input, "9200")
        save(main, "Casa Campo")
        val item = cloudStations("edit@example.com").single()
        assertEquals("Casa Campo", item["AlarmSystemName"].asJsonObject["S"].asString)
        assertEquals("dir_127.0.0.1:9200", item["AlarmSystemIdentifier"].asJsonObject["S"].asString)
        assertEquals(9200, DatabaseHelper.getInstance().soltaVoDAO.queryForAll().single().port)
    }
}
