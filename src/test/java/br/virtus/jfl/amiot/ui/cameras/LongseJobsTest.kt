package br.virtus.jfl.amiot.ui.cameras

import android.view.View
import android.widget.EditText
import br.virtus.jfl.amiot.MainActivity
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.SignedInApp
import br.virtus.jfl.amiot.data.datasource.CloudCFTVDataSource
import br.virtus.jfl.amiot.longse.tabs.LongsePlayFragment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** Longse cameras (device id, user name and password) through the SDK's native stand-in. */
@RunWith(RobolectricTestRunner::class)
class LongseJobsTest {
    @After
    fun stop() = stopKoin()

    /** Cameras tab, "+", "Add manually", the device id, user name and password, "Finish". */
    private fun addLongse(main: MainActivity, id: String, user: String, password: String): LongsePlayFragment? {
        SignedInApp.openTab(main, R.id.nav_cameras)
        main.findViewById<View>(R.id.btnFloatingActionAddDvr).performClick()
        SignedInApp.idle()
        main.findViewById<View>(R.id.btAddDvr).performClick()
        SignedInApp.idle()
        main.findViewById<EditText>(R.id.etDvrSerial).setText(id)
        SignedInApp.idle()
        main.findViewById<EditText>(R.id.etDeviceUsername).setText(user)
        main.findViewById<EditText>(R.id.etDevicePassword).setText(password)
        main.findViewById<View>(R.id.btFinish).performClick()
        return SignedInApp.waitFor(30) { SignedInApp.screen(main) as? LongsePlayFragment }
    }

    @Test
    fun addingALongseNvrStoresItsEncryptedCredentialsAndOpensItsScreen() {
        val main = SignedInApp.start("longse-add@example.com")
        CameraScreens.cloud.rest.longse.addDevice("1234567890123", "admin", "secret1", 4)

        addLongse(main, "1234567890123", "admin", "secret1")!!

        val stored = runBlocking { GlobalContext.get().get<CloudCFTVDataSource>().fetchDevices() }.single()
        assertEquals("Longse", stored.deviceManufacturer)
        assertNotEquals("secret1", stored.longsePassword)
    }
}
