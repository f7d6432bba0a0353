package br.virtus.jfl.amiot.ui.cameras

import android.Manifest
import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.JsonObject
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.app.AlertDialog
import br.virtus.jfl.amiot.AppStarter
import br.virtus.jfl.amiot.MainActivity
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.SignedInApp
import app.auth.CognitoSessionManager
import br.virtus.jfl.amiot.data.DatabaseHelper
import br.virtus.jfl.amiot.data.datasource.CloudCFTVDataSource
import br.virtus.jfl.amiot.domain.AlarmSystemModel
import br.virtus.jfl.amiot.firebase.messaging.ActiveIoTMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.robolectric.Robolectric
import br.virtus.jfl.amiot.ui.cftvmanager.CFTVListFragment
import br.virtus.jfl.amiot.ui.cftvmanager.EditCFTVFragment
import br.virtus.jfl.amiot.ui.cftvmanager.ScanAddCFTVFragment
import br.virtus.jfl.amiot.ui.cftvmanager.UnbindCFTVDeviceFragment
import br.virtus.jfl.amiot.ui.cftvplayer.CFTVMainFragment
import br.virtus.jfl.amiot.ui.cftvplayer.selectcameras.SelectCamerasFragment
import br.virtus.jfl.amiot.ui.notifications.NotificationsFragment
import br.virtus.amiot.utils.toMD5
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

/**
 * The DVR list's own jobs: adding one the platform refuses, a row's menu (delete, edit then unbind), pulling the list
 * down, an old-format row's label migrated, the camera screen the app reopens, a notification's cameras, and the
 * player's choice of cameras.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DvrListJobsTest {
    @After
    fun stop() {
        // Clears the app's statics left by SignedInApp before Koin stops, so no static state
        // outlives the container the test ran with.
        SignedInApp.forgetStatics()
        // Stops Koin so the next test's app start can build its own container, which cloudKeys
        // then reads through GlobalContext.
        stopKoin()
    }

    /**
     * Reads the account's DVR keys through the app's own data source, blocking until the call
     * completes; the tests compare them with serial.toMD5(), so a held DVR shows up under the MD5
     * of its serial.
     */
    private fun cloudKeys(): List<String> =
        runBlocking { GlobalContext.get().get<CloudCFTVDataSource>().fetchDevices().map { it.key } }

    /**
     * Adds a DVR, then deletes it through the row's popup menu and its confirm dialog, checking
     * the list, the stored keys and the platform.
     */
    @Test
    fun deleteFromTheRowMenuRemovesTheDvrFromListSubAccountAndDynamo() {
        val main = SignedInApp.start("cam-delete@example.com")
        // The empty Cameras tab says so
        SignedInApp.openTab(main, R.id.nav_cameras)
        CameraScreens.control(main, R.string.no_cameras_found)
        CameraScreens.dvr("D10000001")
        CameraScreens.addByHand(main, "D10000001")
        CameraScreens.backToList(main)
        assertTrue(cloudKeys().contains("D10000001".toMD5()))

        // The tap opens the row's popup; its Delete item is then fired directly on the menu that
        // Robolectric recorded last.
        CameraScreens.click(CameraScreens.row(main, "D10000001").findViewById(R.id.btDvrMenu))
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(R.id.dvr_menu_delete, 0)
        SignedInApp.idle()
        // The dialog's Cancel and Delete, each with its words, side by side
        val dialog = ShadowDialog.getLatestDialog()
        // The confirm dialog's negative and positive buttons, read in that order into cancel and
        // delete.
        val (cancel, delete) = listOf(R.id.bt_negative, R.id.bt_positive).map { dialog.findViewById<TextView>(it) }
        assertEquals(listOf("Cancel", "Delete"), listOf(cancel.text, delete.text))
        // Screen rectangles of both buttons; they must not overlap, so each sits apart from the
        // other.
        val (a, b) = listOf(cancel, delete).map { v -> IntArray(2).also { v.getLocationOnScreen(it) }.let { Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) } }
        assertFalse(Rect.intersects(a, b))
        CameraScreens.click(delete)

        // Waits until the list is empty and the platform no longer holds the DVR, because the
        // deletion finishes asynchronously.
        val list = SignedInApp.waitFor { (SignedInApp.screen(main) as CFTVListFragment).takeIf { it.adapter.itemCount == 0 && !CameraScreens.cloud.rest.dvrHeld("D10000001") } }
        assertTrue(list != null)
        assertFalse(cloudKeys().contains("D10000001".toMD5()))
        assertFalse("the dialog closes", dialog.isShowing)
        CameraScreens.control(main, R.string.no_cameras_found)
    }

    /** The row's menu, Edit: the edit form. */
    private fun edit(main: MainActivity, serial: String) {
        // The same row popup as in the delete test, this time firing its Edit item.
        CameraScreens.click(CameraScreens.row(main, serial).findViewById(R.id.btDvrMenu))
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(R.id.dvr_menu_edit, 0)
        // Waits until the edit form is the current screen, so callers can type into it at once.
        SignedInApp.waitFor { SignedInApp.screen(main) as? EditCFTVFragment }!!
    }

    /**
     * Renames a DVR through the edit form, then unbinds it: first with a wrong code that is
     * refused, then with its own code.
     */
    @Test
    fun renameThenUnbindFromTheEditScreenFreesTheDvrAndReturnsToTheList() {
        val main = SignedInApp.start("cam-unbind@example.com")
        CameraScreens.dvr("D10000002", code = "QWERTY")
        CameraScreens.addByHand(main, "D10000002", code = "QWERTY")
        CameraScreens.backToList(main)

        // Renamed: the list and the platform show the new name
        edit(main, "D10000002")
        CameraScreens.type(main, R.string.dvr_name_label, "Portaria")
        CameraScreens.tapOn(main, R.string.save)
        // row throws while the list is not yet rebuilt, so runCatching turns that into null and
        // the wait goes on until the row reads the new name.
        assertTrue(SignedInApp.waitFor { (SignedInApp.screen(main) as? CFTVListFragment)?.let { runCatching { CameraScreens.row(main, "D10000002") }.getOrNull()?.findViewById<TextView>(R.id.tvDvrName)?.text?.takeIf { it == "Portaria" } } } != null)
        assertEquals("Portaria", CameraScreens.cloud.rest.ezviz.device("D10000002").name)

        edit(main, "D10000002")
        CameraScreens.tapOn(main, R.string.unbind_dvr)
        // The DVR was bound with QWERTY, so this code cannot match.
        unbind(main, "QWERTZ")
        // A wrong code is refused: the platform still holds the DVR and the screen stays
        val refused = SignedInApp.waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }!!
        assertEquals("Invalid verification code", refused.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertTrue(CameraScreens.cloud.rest.dvrHeld("D10000002"))
        // The dialog's positive button closes it and leaves the unbind screen open for the second
        // try.
        CameraScreens.click(refused.getButton(DialogInterface.BUTTON_POSITIVE))
        unbind(main, "QWERTY")

        // The list counts as shown again once the list screen is up with no rows.
        assertTrue(SignedInApp.waitFor { (SignedInApp.screen(main) as? CFTVListFragment)?.takeIf { it.adapter.itemCount == 0 } } != null)
        assertFalse(CameraScreens.cloud.rest.dvrHeld("D10000002"))
    }

    /**
     * Saves an edit that changes only the verification code and checks the name survives
     * unchanged.
     */
    @Test
    fun anEditKeepingTheNameIsSaved() {
        val main = SignedInApp.start("cam-keep@example.com")
        CameraScreens.dvr("D10000010", code = "QWERTY")
        CameraScreens.addByHand(main, "D10000010", code = "QWERTY")
        CameraScreens.backToList(main)
        // The name the list shows before the edit, compared after Save.
        val name = CameraScreens.row(main, "D10000010").findViewById<TextView>(R.id.tvDvrName).text.toString()

        // Only the code changes: Save takes the edit back to the list, under the same name
        edit(main, "D10000010")
        CameraScreens.type(main, R.string.unbind_dvr_code_hint, "ASDFGH")
        CameraScreens.tapOn(main, R.string.save)
        // singleOrNull gives null while the list is empty or not yet rebuilt, so the wait ends
        // only once the one device carries the new code.
        val list = SignedInApp.waitFor { (SignedInApp.screen(main) as? CFTVListFragment)?.takeIf { it.adapter.devices.singleOrNull()?.verificationCode == "ASDFGH" } }
        assertEquals(name, list!!.adapter.devices.single().name)
    }

    /**
     * Opens a DVR's player, closes the app, restarts it and taps Cameras: the same player must
     * come back.
     */
    @Test
    fun camerasTabReopensTheLastCameraScreen() {
        val main = SignedInApp.start("cam-restore@example.com")
        CameraScreens.dvr("D10000003")
        CameraScreens.addByHand(main, "D10000003")
        CameraScreens.backToList(main)
        CameraScreens.click(CameraScreens.row(main, "D10000003"))
        // Waits for the player and then for its live grid to start, so the app has a camera screen
        // to remember.
        CameraScreens.playing(SignedInApp.waitFor { SignedInApp.screen(main) as? CFTVMainFragment }!!)

        // The user leaves the app, opens it again (it starts on Home) and taps Cameras
        CameraScreens.close(main)
        // A new activity, as a fresh launch of the app would get.
        val again = AppStarter.start() as MainActivity
        CameraScreens.click(again.findViewById(R.id.nav_cameras))

        val player = SignedInApp.waitFor { SignedInApp.screen(again) as? CFTVMainFragment }!!
        // The restored player gets the serial through its "dvr_serial" argument.
        assertEquals("D10000003", player.arguments!!.getString("dvr_serial"))
        assertEquals("D10000003", CameraScreens.playing(player).playInfo!!.device.serialNumber)
    }

    /**
     * Leaves cameras 1 and 2 out of a six-camera DVR and checks the player and a restarted app
     * both use only cameras 3 to 6.
     */
    @Test
    fun chosenCamerasComeBackToThePlayer() {
        val (main, list) = chooseCameras("cam-select@example.com", "L10000004")
        // The first row is camera 1, so rows 0 and 1 are cameras 1 and 2.
        assertEquals("Camera 1", list.getChildAt(0).findViewById<TextView>(R.id.tv_cam_name).text.toString())
        // Cameras 1 and 2 are left out
        for (n in listOf(0, 1)) CameraScreens.click(list.getChildAt(n).findViewById(R.id.cb_select_camera))
        CameraScreens.click(main.findViewById(R.id.btFinish))

        val back = SignedInApp.waitFor { SignedInApp.screen(main) as? CFTVMainFragment }!!
        val live = CameraScreens.playing(back)
        // Four of the six cameras remain, in order.
        assertEquals(listOf(3, 4, 5, 6), live.playInfo!!.device.cameras.map { it.number })
        // The pages label reads "1/1": the four cameras fit on one page.
        assertEquals("1/1", main.findViewById<TextView>(R.id.textViewPages).text)

        // The app started again, the Cameras tab reopens the player on cameras 3-6
        CameraScreens.close(main)
        val again = AppStarter.start() as MainActivity
        CameraScreens.click(again.findViewById(R.id.nav_cameras))
        val restored = CameraScreens.playing(SignedInApp.waitFor { SignedInApp.screen(again) as? CFTVMainFragment }!!)
        assertEquals(listOf(3, 4, 5, 6), restored.playInfo!!.device.cameras.map { it.number })
    }

    /** The unbind screen: the code typed, "Remove". */
    private fun unbind(main: MainActivity, code: String) {
        // Waits for the unbind screen before typing, since it opens asynchronously.
        SignedInApp.waitFor { SignedInApp.screen(main) as? UnbindCFTVDeviceFragment }!!
        CameraScreens.type(main, R.string.unbind_dvr_code_hint, code)
        CameraScreens.tapOn(main, R.string.unbind_dvr)
    }

    /**
     * Submits three refused DVRs in a row and checks the form's error dialogs, then frees the one
     * another account holds.
     */
    @Test
    fun refusedDvrsKeepTheFormAndOneHeldElsewhereOffersToFreeIt() {
        // Another account holds D10000005
        CameraScreens.dvr("D10000005", code = "QWERTY")
        // A first account binds D10000005, signs out and closes; the activity the sign-out started
        // is then taken off the application's queue of started activities.
        SignedInApp.start("cam-holder@example.com").also { CameraScreens.addByHand(it, "D10000005", "QWERTY"); MainActivity.signOut(it); CameraScreens.close(it); shadowOf(it.application).nextStartedActivity }

        val main = SignedInApp.start("cam-refused@example.com")
        assertEquals("The device does not exist", CameraScreens.submit(main, "D19999999"))
        // Closing each error dialog leaves the add form open, so the next submit skips navigation
        // and types straight into it.
        CameraScreens.click((ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        // Right serial, wrong code: D10000005 was created with QWERTY.
        assertEquals("Invalid verification code", CameraScreens.submit(main, "D10000005", "ABCDEF"))
        CameraScreens.click((ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        // Right serial and code, but the first account holds the DVR.
        assertEquals("This DVR is held by another account", CameraScreens.submit(main, "D10000005", "QWERTY"))
        // None of the three refusals stored anything for this account.
        assertTrue(cloudKeys().isEmpty())

        // The dialog offers to free it: the unbind screen, its code, and the DVR is free
        CameraScreens.click((ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE))
        // The dialog's negative button opened the unbind screen for the held DVR.
        unbind(main, "QWERTY")
        assertTrue(SignedInApp.waitFor { SignedInApp.screen(main) as? CFTVListFragment } != null)
        assertFalse(CameraScreens.cloud.rest.dvrHeld("D10000005"))
    }

    /**
     * Opening the scanner for the first time must bring up the system's camera request and no
     * dialog of the app.
     */
    @Test
    fun theScannerAsksForTheCameraWhenFirstOpened() {
        val main = SignedInApp.start("cam-scan@example.com")
        SignedInApp.openTab(main, R.id.nav_cameras)
        // The "+" taken by its id here, where CameraScreens.form finds it by its description.
        CameraScreens.click(main.findViewById(R.id.btnFloatingActionAddDvr))
        assertTrue(SignedInApp.waitFor { SignedInApp.screen(main) as? ScanAddCFTVFragment } != null)
        // Never asked before: the system's request, not the way to the settings
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(main).lastRequestedPermission?.requestedPermissions?.toList())
        // The app's camera dialog shows only after an earlier denial, so it must not be showing on
        // this first visit.
        assertFalse((ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true)
    }

    /**
     * Two DVRs are listed; one is renamed on the platform behind the app's back, and a pull must
     * show the new name.
     */
    @Test
    fun pullingTheListDownAsksThePlatform() {
        val main = SignedInApp.start("cam-pull@example.com")
        // Two DVRs added by hand, each held on the platform and shown in the list
        for (serial in listOf("D10000006", "D10000009")) {
            CameraScreens.dvr(serial)
            CameraScreens.addByHand(main, serial)
            CameraScreens.backToList(main)
            assertTrue(CameraScreens.cloud.rest.dvrHeld(serial))
        }
        val list = main.findViewById<RecyclerView>(R.id.rvDvrList)
        // The serials the rows show, sorted so the check does not depend on row order.
        val serials = { (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvDvrSerialNumber).text.toString() }.sorted() }
        // Waits until both rows are bound.
        assertEquals(listOf("D10000006", "D10000009"), SignedInApp.waitFor { serials().takeIf { it.size == 2 } })
        // Renamed on the platform (another phone): the pulled list shows the new name
        CameraScreens.cloud.rest.ezviz.device("D10000006").name = "Garagem"
        CameraScreens.pull(main.findViewById(R.id.swiperefresh))
        // The name changes only if the pull fetched the devices again from the platform.
        assertTrue(SignedInApp.waitFor { CameraScreens.row(main, "D10000006").findViewById<TextView>(R.id.tvDvrName).text.takeIf { it == "Garagem" } } != null)
    }

    /**
     * An alarm push for a zone tied to camera 3 opens that camera alone, and Back returns to the
     * notification history.
     */
    @Test
    fun aNotificationOpensItsCamerasAndBackLeavesThem() {
        val main = SignedInApp.start("cam-push@example.com")
        // Four channels, so camera 3 exists on this DVR.
        CameraScreens.dvr("E10000007", channels = 4)
        CameraScreens.addByHand(main, "E10000007")
        CameraScreens.backToList(main)
        // A station whose zone 3 shows camera 3, taken in by the home list; its alarm arrives as a push
        val manager = CognitoSessionManager.getInstance()
        // Stores an alarm station straight into the cloud table through the session's DynamoDB
        // mapper, as another client would.
        manager.dynamoDBMapperInstance.save(AlarmSystemModel().apply {
            userId = manager.cachedUserId; dynamoSortKey = "key-cam"; key = dynamoSortKey; version = "4.0"
            alarmIdentifier = "sn_0812345670"; centralModel = "sc18"; placeName = "Casa"; userEmail = "cam-push@example.com"
            // The DVR is tied to the station, and zone_3 to the entry E10000007_3; the test
            // expects channel 3 to play for it.
            associatedVideoDevices = arrayListOf("E10000007"); entityCameraAssociations = mapOf("zone_3" to arrayListOf("E10000007_3"))
        })
        // Leaving Home and coming back makes the home list load again and take in the new station.
        SignedInApp.openTab(main, R.id.navigation_settings)
        SignedInApp.openTab(main, R.id.nav_home)
        // Waits until the local database holds the station with its DVR association, which the
        // push needs.
        SignedInApp.waitFor { DatabaseHelper.getInstance().soltaVoDAO.getAllAlarmStationsByEmail("cam-push@example.com").singleOrNull()?.dvrAssociationType }
        // Feeds the push straight to the app's messaging service. Its serial is the station's
        // identifier without the "sn_" prefix, and its message names zone 03.
        Robolectric.buildService(ActiveIoTMessagingService::class.java).create().get().onMessageReceived(RemoteMessage(Bundle().apply {
            putString("from", "/topics/alarm-sound-android-user"); putString("serial", "0812345670")
            putString("message", "Casa:Disparo na zona 03 em 05/03/2024 14:25:00"); putString("cidCode", "E113001003")
        }))

        // The notifications tab, the item's camera: camera 3 plays alone; Back leaves the player
        SignedInApp.openTab(main, R.id.nav_notification)
        val items = main.findViewById<RecyclerView>(R.id.notificationList)
        // Waits until the history shows two children; the second is taken as the alarm's item.
        SignedInApp.waitFor { items.childCount.takeIf { it == 2 } }
        // The item's camera shows its picture
        val icon = items.getChildAt(1).findViewById<ImageView>(R.id.action_icon)
        // The camera icon must be drawn, with a real width and a picture.
        assertTrue(icon.isShown && icon.width > 0 && icon.drawable.intrinsicWidth > 0)
        CameraScreens.click(items.getChildAt(1).findViewById(R.id.image_action_layout))
        val live = CameraScreens.playing(SignedInApp.waitFor { SignedInApp.screen(main) as? CFTVMainFragment }!!)
        // Only one player runs, on channel 3.
        assertEquals(listOf(3), live.playerController!!.players.map { it.channelNo })
        // Back returns to the notification history, which the Notifications tab shows again
        main.onBackPressedDispatcher.onBackPressed()
        // A waitFor that never gets a value only lets time pass, so Back's navigation can settle.
        SignedInApp.waitFor(3) { null }
        assertTrue(SignedInApp.screen(main) is NotificationsFragment)
        SignedInApp.openTab(main, R.id.nav_home)
        // openTab returns the screen the tab shows.
        assertTrue(SignedInApp.openTab(main, R.id.nav_notification) is NotificationsFragment)
    }

    /**
     * Rewrites a stored DVR row into an older shape and checks that opening the list migrates it.
     */
    @Test
    fun anOldFormatLabelIsMigratedWhenTheListOpens() {
        val main = SignedInApp.start("cam-migrate@example.com")
        CameraScreens.dvr("D10000008")
        CameraScreens.addByHand(main, "D10000008")
        // The DVR's row as an older version of the app stored it: the code in DVRLabel, no description, no platform
        val key = "D10000008".toMD5()
        // Items come in DynamoDB's attribute-value form, so a string sits under "S".
        val row = SignedInApp.cloudItems().single { it["SortKey"]?.asJsonObject?.get("S")?.asString == key }
        listOf("DVRDescription", "EncryptionPlatform", "DeviceManufacturer").forEach { row.remove(it) }
        row.add("DVRLabel", JsonObject().apply { addProperty("S", "ABCDEF") })
        // Writes the altered row back over the stored one.
        SignedInApp.cloudPut("active-mobile-v4", row)

        // The list shows the DVR with its code; the platform was sent its serial (no device under the key) and the
        // row holds the code as the add path stores it
        assertEquals("ABCDEF", CameraScreens.backToList(main).adapter.devices.single().verificationCode)
        // The platform was sent the serial, so no device exists under the MD5 key.
        assertFalse(CameraScreens.cloud.rest.dvrHeld(key))
        val migrated = SignedInApp.cloudItems().single { it["SortKey"]?.asJsonObject?.get("S")?.asString == key }
        // The migrated row is marked as stored by Android.
        assertEquals("Android", migrated["EncryptionPlatform"].asJsonObject["S"].asString)
        // The description no longer holds the plain code.
        assertNotEquals("ABCDEF", migrated["DVRDescription"].asJsonObject["S"].asString)
    }

    /** Cameras tab's new DVR, its player's camera choice, the six cameras listed, those shown checked. */
    private fun chooseCameras(email: String, serial: String): Pair<MainActivity, RecyclerView> {
        // Starts signed in, creates and adds the DVR, then waits for its live grid before opening
        // the camera choice from the action bar.
        val main = SignedInApp.start(email)
        CameraScreens.dvr(serial)
        CameraScreens.playing(CameraScreens.addByHand(main, serial))
        shadowOf(main).clickMenuItem(R.id.action_menu_select_camera)
        SignedInApp.waitFor { SignedInApp.screen(main) as? SelectCamerasFragment }!!
        val list = main.findViewById<RecyclerView>(R.id.camerasRecyclerView)
        // Waits for six items, more than two rows bound and the first one checked: the cameras
        // arrive shown as chosen.
        SignedInApp.waitFor { list.takeIf { it.adapter!!.itemCount == 6 && it.childCount > 2 && it.getChildAt(0).findViewById<CheckBox>(R.id.cb_select_camera).isChecked } }
        return main to list
    }

    /**
     * After leaving camera 1 out, pulls the camera list down and checks that the choice survives
     * the reload into the player.
     */
    @Test
    fun camerasChosenThenPulledDownComeBackToThePlayer() {
        val (main, list) = chooseCameras("cam-repull@example.com", "L16500082")
        // Camera 1 left out, then the list pulled down: it comes back with cameras 2-6 chosen
        CameraScreens.click(list.getChildAt(0).findViewById(R.id.cb_select_camera))
        val pull = main.findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.swipeRefreshSelectCameras)
        CameraScreens.pull(pull)
        // Finish must wait for the reload to end, or it would send the choice before the refreshed
        // list is in place.
        SignedInApp.waitFor { pull.takeIf { !it.isRefreshing } }!!
        CameraScreens.click(main.findViewById(R.id.btFinish))

        val back = SignedInApp.waitFor { SignedInApp.screen(main) as? CFTVMainFragment }!!
        // The player's view model holds cameras 2 to 6, and its live grid plays the same ones.
        assertEquals(listOf(2, 3, 4, 5, 6), back.livePreviewViewModel.cameras?.map { it.number })
        assertEquals(listOf(2, 3, 4, 5, 6), CameraScreens.playing(back).playInfo!!.device.cameras.map { it.number })
    }

    /**
     * Revokes the session once the player runs; the camera list's load and a later pull must both
     * stop waiting instead of spinning.
     */
    @Test
    fun aCameraListThePlatformRefusesEndsTheWait() {
        val main = SignedInApp.start("cam-list-refused@example.com")
        CameraScreens.dvr("L16500100")
        CameraScreens.playing(CameraScreens.addByHand(main, "L16500100"))
        // The session ended on another phone: the camera list is refused; the wait ends, and so does a pull's
        cloud.standin.CloudStandIn.running().userPool.signOutEverywhere("cam-list-refused@example.com")
        // Opens the camera choice from the action bar after the session was revoked.
        shadowOf(main).clickMenuItem(R.id.action_menu_select_camera)
        SignedInApp.waitFor { SignedInApp.screen(main) as? SelectCamerasFragment }!!
        // The loading view must hide within the wait even though the list request is refused.
        assertTrue(SignedInApp.waitFor(10) { main.findViewById<View>(R.id.loading).takeIf { !it.isShown } } != null)
        val pull = main.findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.swipeRefreshSelectCameras)
        CameraScreens.pull(pull)
        // The pull's spinner must also stop within the wait.
        assertTrue(SignedInApp.waitFor(10) { pull.takeIf { !it.isRefreshing } } != null)
    }
}
