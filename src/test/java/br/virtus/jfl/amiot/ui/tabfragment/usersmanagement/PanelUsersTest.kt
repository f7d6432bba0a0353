package br.virtus.jfl.amiot.ui.tabfragment.usersmanagement

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.SwitchCompat
import androidx.navigation.fragment.findNavController
import br.virtus.jfl.amiot.PanelOnCard
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.SignedInApp
import br.virtus.jfl.amiot.domain.SoltaVoModel
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows
import java.time.Duration
import org.robolectric.shadows.ShadowPopupMenu

/** The master user manages the panel's users from the tab menu (SmartCloud 32 on the stand-in panel). */
@RunWith(RobolectricTestRunner::class)
class PanelUsersTest {
    private var card: PanelOnCard? = null

    @After
    fun stop() {
        PanelOnCard.close(card)
        stopKoin()
    }

    private fun rowMenu(c: PanelOnCard, row: Int, item: Int) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) // the row menu opens once per half second
        c.press { c.word(c.rows(R.id.rvTextList, 3)[row], c.main.getString(R.string.more_options)) }
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(item, 0)
        SignedInApp.idle()
    }

    /** The first three rows of the users list, once the screen shows [row] among them. */
    private fun names(c: PanelOnCard, row: String) = SignedInApp.waitFor {
        c.rows(R.id.rvTextList, 3).take(3).map { it.findViewById<android.widget.TextView>(R.id.tvItemName).text.toString() }.takeIf { row in it }
    }

    /** The list reads the panel again after an edit and a delete. */
    @Test
    fun masterEditsAUserAndItsOwnPasswordThenDeletesAUser() {
        val c = PanelOnCard.connected(SoltaVoModel.IOT_SMART_CLOUD_32, 4) {
            // SmartCloud 32 keeps user 1's record in slot 40 (the stand-in's line 0x280): password 4821 at 9, permissions at 11.
            programming[0x280]!![9] = 0x48; programming[0x280]!![10] = 0x21; programming[0x280]!![11] = -1
            "JOAO".toByteArray().copyInto(programming[0x280]!!, 12) // user 2's name, 12 bytes after user 1's
            users[2] = arrayOf("JOAO", "5190")
        }.also { card = it }
        c.menu(R.id.action_manage_users)
        assertEquals(c.main.getString(R.string.title_users), c.main.supportActionBar!!.title)
        assertEquals(listOf("Master user", "01 - USER 1", "02 - JOAO"), names(c, "02 - JOAO"))

        rowMenu(c, 1, R.id.menu_edit_item) // user 1: name and permissions (the master sets no other user's password)
        var form = SignedInApp.screen(c.main).requireView()
        form.findViewById<EditText>(R.id.etAssociatedUserName).setText("PORTARIA")
        form.findViewById<SwitchCompat>(R.id.switchPermArm).performClick()
        form.findViewById<View>(R.id.buttonConfirmEdition).performClick()
        SignedInApp.waitFor { c.panel.users[1] }
        assertArrayEquals(arrayOf("PORTARIA", "4821", "fe"), c.panel.users[1]) // every permission but arming
        assertEquals(listOf("Master user", "01 - PORTARIA", "02 - JOAO"), names(c, "01 - PORTARIA"))

        rowMenu(c, 0, R.id.menu_edit_item) // the master's own password
        form = SignedInApp.screen(c.main).requireView()
        assertEquals(View.GONE, form.findViewById<View>(R.id.nameLayout).visibility)
        form.findViewById<EditText>(R.id.etAssociatedUserPass).setText("4821")
        form.findViewById<View>(R.id.buttonConfirmEdition).performClick()
        assertEquals("4821", SignedInApp.waitFor { c.panel.users[0] }!![1])

        SignedInApp.waitFor { SignedInApp.screen(c.main) as? SoltaVoUsersFragment }!!
        rowMenu(c, 2, R.id.menu_remove_item)
        val dialog = SignedInApp.waitFor { c.dialog("delete_confirmation_dialog")?.view }!!
        dialog.findViewById<View>(R.id.btConfirmDeleteUserDialog).performClick()
        SignedInApp.waitFor { c.panel.users.takeIf { 2 !in it } }
        assertFalse(2 in c.panel.users)
        assertEquals(listOf("Master user", "01 - PORTARIA", "02 - USER 2"), names(c, "02 - USER 2")) // blank again
        assertEquals(true, SignedInApp.waitFor { (c.dialog("waiting_fragment")?.isAdded != true).takeIf { it } }) // the reply ends the wait
    }

    /** The edit screen opened with no user id (its argument missing, so -1) goes back to the list. */
    @Test
    fun theEditScreenWithoutAUserIdGoesBack() {
        val c = PanelOnCard.connected(SoltaVoModel.IOT_SMART_CLOUD_32, 4).also { card = it }
        c.menu(R.id.action_manage_users)
        val users = SignedInApp.waitFor { SignedInApp.screen(c.main) as? SoltaVoUsersFragment }!!
        users.findNavController().navigate(R.id.action_soltaVoUsersFragment_to_editSoltaVoUserFragment, Bundle())
        SignedInApp.idle()
        assertTrue(SignedInApp.waitFor { SignedInApp.screen(c.main) as? SoltaVoUsersFragment } != null)
    }

    /** Confirm tapped twice on the edit screen: once the panel takes the change, only the edit screen closes. */
    @Test
    fun confirmTappedTwiceGoesBackToTheListOnly() {
        val c = PanelOnCard.connected(SoltaVoModel.IOT_SMART_CLOUD_32, 4) {
            programming[0x280]!![9] = 0x48; programming[0x280]!![10] = 0x21 // user 1's password 4821
        }.also { card = it }
        c.menu(R.id.action_manage_users)
        names(c, "01 - USER 1")
        val users = SignedInApp.screen(c.main) as SoltaVoUsersFragment // its row menu's Edit, without the menu's half-second guard
        users.onEditClicked(programming.SoltaVoSession.getInstance().getSoltaVo()!!.users!!.first { it.code.number == 1 })
        SignedInApp.idle()
        val confirm = SignedInApp.screen(c.main).requireView().findViewById<View>(R.id.buttonConfirmEdition)
        confirm.performClick()
        confirm.performClick()
        SignedInApp.waitFor { c.panel.users[1] }
        c.settle()
        assertEquals(SoltaVoUsersFragment::class.java, SignedInApp.screen(c.main).javaClass)
    }
}
