package br.virtus.jfl.amiot.ui.cameras

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import br.virtus.jfl.amiot.MainActivity
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.SignedInApp
import br.virtus.jfl.amiot.ui.cftvmanager.CFTVListFragment
import br.virtus.jfl.amiot.ui.cftvplayer.CFTVMainFragment
import br.virtus.jfl.amiot.ui.cftvplayer.CFTVPlaybackFragment
import br.virtus.jfl.amiot.ui.cftvplayer.CamerasLivePreviewFragment
import cloud.standin.CloudStandIn
import cloud.standin.Ezviz
import androidx.test.platform.app.InstrumentationRegistry

/** The camera screens as a user goes through them: cameras tab, add by hand, the list's rows, the player's tabs. */
object CameraScreens {
    val cloud: CloudStandIn get() = CloudStandIn.running()

    /** A DVR the user has at hand (it exists on the EZVIZ platform, bound to nobody yet). */
    fun dvr(serial: String, code: String = "ABCDEF", channels: Int = 6): Ezviz.Dvr = cloud.rest.ezviz.addDevice(serial, code, channels)

    /** Cameras tab, "+", "Add manually", serial and code, "Finish": the app opens the new DVR's player. */
    fun addByHand(main: MainActivity, serial: String, code: String = "ABCDEF"): CFTVMainFragment {
        SignedInApp.openTab(main, R.id.nav_cameras)
        main.findViewById<View>(R.id.btnFloatingActionAddDvr).performClick()
        SignedInApp.idle()
        // Without the camera permission the scan screen shows its camera dialog: the user answers "Not now".
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.takeIf { it.isShowing }
            ?.getButton(android.content.DialogInterface.BUTTON_NEUTRAL)?.performClick()
        SignedInApp.idle()
        main.findViewById<View>(R.id.btAddDvr).performClick()
        SignedInApp.idle()
        main.findViewById<EditText>(R.id.etDvrSerial).setText(serial)
        main.findViewById<EditText>(R.id.etDvrVerificationCode).setText(code)
        main.findViewById<View>(R.id.btFinish).performClick()
        return SignedInApp.waitFor { SignedInApp.screen(main) as? CFTVMainFragment }!!
    }

    /** Back to the list (the system back key) until its rows are shown. */
    fun backToList(main: MainActivity): CFTVListFragment {
        main.onBackPressedDispatcher.onBackPressed()
        return SignedInApp.waitFor { (SignedInApp.screen(main) as? CFTVListFragment)?.takeIf { it.adapter.itemCount > 0 } }!!
    }

    /** The list's row that shows this serial. */
    fun row(main: MainActivity, serial: String): View {
        val list = main.findViewById<RecyclerView>(R.id.rvDvrList)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvDvrSerialNumber).text == serial }
    }

    fun live(player: Fragment): CamerasLivePreviewFragment =
        player.childFragmentManager.fragments[0].childFragmentManager.fragments.first { it is CamerasLivePreviewFragment }
            as CamerasLivePreviewFragment

    fun playback(player: Fragment): CFTVPlaybackFragment? =
        player.childFragmentManager.fragments[0].childFragmentManager.fragments.firstOrNull { it is CFTVPlaybackFragment }
            as CFTVPlaybackFragment?

    /** The live grid once every player of its page has started. */
    fun playing(player: Fragment): CamerasLivePreviewFragment = SignedInApp.waitFor {
        live(player).takeIf { f -> f.playerController?.players?.let { p -> p.isNotEmpty() && p.all { it.getStatus() == 3 } } == true }
    }!!

    /** Closes the app's screen (paused, stopped, destroyed), so its players stop before the next test's start. */
    fun close(main: MainActivity) {
        InstrumentationRegistry.getInstrumentation().run {
            callActivityOnPause(main)
            callActivityOnStop(main)
            callActivityOnDestroy(main)
        }
        SignedInApp.idle()
    }

    /** A finger's tap; the gesture detector tells a single tap once the double-tap time has passed. */
    fun tap(view: View) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
        SignedInApp.waitFor(1) { null }
    }

    /** A finger held on a view, then lifted. */
    fun press(view: View, whileDown: () -> Unit) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        whileDown()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 5f, 5f, 0))
    }
}
