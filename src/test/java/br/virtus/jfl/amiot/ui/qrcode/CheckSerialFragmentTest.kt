/*
 * Checks CheckSerialFragment's handling of a scanned QR code: the fragment's private barcode
 * callback is taken by reflection and fed results by hand, so no camera frames are needed. A
 * NavHostController with the app's graph and a recording "fragment" navigator is set as the
 * fragment view's controller, so navigation can be asserted from its current destination and
 * arguments without building screens. Koin supplies the fragment's view model and is started
 * before and stopped after each test, in that order.
 */
package br.virtus.jfl.amiot.ui.qrcode

import android.Manifest
import android.app.Application
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import androidx.navigation.Navigation
import androidx.navigation.Navigator
import br.virtus.jfl.amiot.R
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CheckSerialFragmentTest {

    /** Stands for the fragment navigator: it records destinations without creating their screens. */
    @Navigator.Name("fragment")
    class RecordingNavigator : Navigator<NavDestination>() {
        /**
         * Only createDestination is overridden; the "fragment" name makes addNavigator replace the
         * provider's fragment navigator, so the graph's fragment destinations become plain
         * NavDestinations that create no fragment.
         */
        override fun createDestination() = NavDestination(this)
    }

    @Before
    fun koin() {
        // One CheckSerialViewModel for the whole Koin context.
        startKoin { modules(module { single { CheckSerialViewModel() } }) }
    }

    @After
    fun noKoin() = stopKoin()

    /** A scanned QR code goes back to the model screen carrying only its digits as the serial. */
    @Test
    fun scannedSerialGoesToModelSelection() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        val activity = controller.get()
        // The theme is set before setup() so the layout inflates with the app's theme attributes.
        activity.setTheme(R.style.AppTheme)
        // Camera permission is granted before the activity starts, so the scanner has no
        // permission request to wait on.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        controller.setup()

        val fragment = CheckSerialFragment()
        // The model chosen earlier is an argument that the fragment must pass on; the last
        // assertion checks it is still "sc20".
        fragment.arguments = bundleOf("SELECTED_SOLTAVO_MODEL" to "sc20")
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, fragment).commitNow()

        val nav = NavHostController(activity)
        nav.navigatorProvider.addNavigator(RecordingNavigator())
        nav.setGraph(R.navigation.nav_graph)
        // The controller starts on the check-serial screen, so the action the fragment fires is
        // resolved from that destination.
        nav.navigate(R.id.checkSerialFragment)
        // Attaching the controller to the fragment's view lets a nav controller lookup from that
        // view find this one.
        Navigation.setViewNavController(fragment.requireView(), nav)

        val listener = CheckSerialFragment::class.java.getDeclaredField("barcodeListener")
            .apply { isAccessible = true }.get(fragment) as BarcodeCallback
        // Only the digits survive: "SN: 12 34-5" becomes the serial "12345".
        listener.barcodeResult(BarcodeResult(Result("SN: 12 34-5", null, null, BarcodeFormat.QR_CODE), null))

        assertEquals(R.id.selectSoltaVoModelFragment, nav.currentDestination!!.id)
        val args: Bundle = nav.currentBackStackEntry!!.arguments!!
        assertEquals("12345", args.getString("SELECTED_SOLTAVO_SERIAL_NUMBER"))
        assertEquals("QR_CODE", args.getString("INTENT_TYPE"))
        assertEquals("sc20", args.getString("SELECTED_SOLTAVO_MODEL"))
    }

    /** The scanner keeps decoding after the first read: a second frame of the code must not navigate again. */
    @Test
    fun secondFrameAfterNavigationIsIgnored() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        val activity = controller.get()
        activity.setTheme(R.style.AppTheme)
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        controller.setup()

        val fragment = CheckSerialFragment()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, fragment).commitNow()

        val nav = NavHostController(activity)
        nav.navigatorProvider.addNavigator(RecordingNavigator())
        nav.setGraph(R.navigation.nav_graph)
        nav.navigate(R.id.checkSerialFragment)
        Navigation.setViewNavController(fragment.requireView(), nav)

        val listener = CheckSerialFragment::class.java.getDeclaredField("barcodeListener")
            .apply { isAccessible = true }.get(fragment) as BarcodeCallback
        val frame = BarcodeResult(Result("12345", null, null, BarcodeFormat.QR_CODE), null)
        listener.barcodeResult(frame)
        listener.barcodeResult(frame) // threw IllegalArgumentException: the action is unknown from the model screen

        // After both frames the controller is still on the model screen with the first frame's
        // serial, so the second frame navigated nowhere.
        assertEquals(R.id.selectSoltaVoModelFragment, nav.currentDestination!!.id)
        assertEquals("12345", nav.currentBackStackEntry!!.arguments!!.getString("SELECTED_SOLTAVO_SERIAL_NUMBER"))
    }
}
