package br.virtus.jfl.amiot.ui.cameras

import android.app.Activity
import android.graphics.Rect
import android.os.SystemClock
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import br.virtus.jfl.amiot.MainActivity
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.SignedInApp
import br.virtus.jfl.amiot.ui.cftvmanager.CFTVListFragment
import br.virtus.jfl.amiot.ui.cftvmanager.ManuallyAddCFTVFragment
import br.virtus.jfl.amiot.ui.cftvplayer.CFTVMainFragment
import br.virtus.jfl.amiot.ui.cftvplayer.CFTVPlaybackFragment
import br.virtus.jfl.amiot.ui.cftvplayer.CamerasLivePreviewFragment
import cloud.standin.CloudStandIn
import cloud.standin.Ezviz
import androidx.test.platform.app.InstrumentationRegistry
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue

/** The camera screens as a user goes through them: cameras tab, add by hand, the list's rows, the player's tabs. */
object CameraScreens {
    val cloud: CloudStandIn get() = CloudStandIn.running()

    /** A DVR the user has at hand (it exists on the EZVIZ platform, bound to nobody yet). */
    fun dvr(serial: String, code: String = "ABCDEF", channels: Int = 6): Ezviz.Dvr = cloud.rest.ezviz.addDevice(serial, code, channels)

    /**
     * A user's tap: only on a view that is shown, has a size, is enabled, lies whole within its window's content (no
     * parent clips it: not above a screen's top or under the action bar, not below the window's bottom until scrolled
     * into view) and, when it shows words, reads them whole (performClick fires hidden views too).
     */
    fun click(view: View) {
        SignedInApp.idle()
        val at = rect(view)
        // What its parents leave seen of it (give or take a pixel a layout's rounding may cut)
        val seen = Rect().takeIf { view.getGlobalVisibleRect(it) }?.apply { inset(-1, -1) }
        val content = rect(view.rootView.findViewById(android.R.id.content) ?: view.rootView)
        assertTrue("$view: shown ${view.isShown}, ${view.width}x${view.height}, enabled ${view.isEnabled}, at $at, seen $seen of $content",
            view.isShown && view.width > 0 && view.height > 0 && view.isEnabled && seen?.contains(at) == true && content.contains(at))
        (view as? TextView)?.let(::readsWhole)
        view.performClick()
        SignedInApp.idle()
    }

    private fun rect(view: View) = IntArray(2).also { view.getLocationInWindow(it) }.let { Rect(it[0], it[1], it[0] + view.width, it[1] + view.height) }

    /** Asserts that a label's words read whole: no line of it ends mid-word or in an ellipsis. */
    fun readsWhole(label: TextView) {
        val lines = label.layout ?: return
        val text = lines.text
        assertTrue("${label.text} reads " + (0 until lines.lineCount).map { text.substring(lines.getLineStart(it), lines.getLineEnd(it)) },
            (0 until lines.lineCount).all { lines.getEllipsisCount(it) == 0 } &&
                (1 until lines.lineCount).all { text[lines.getLineStart(it) - 1].let { c -> c.isWhitespace() || c == '-' } })
    }

    private fun views(root: View): List<View> =
        listOf(root) + ((root as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun seen(view: View) = view.isShown && view.width > 0 && view.height > 0

    /** The field a user finds by its hint, or by the label that names it, shown with a size. */
    fun field(main: Activity, hintOrLabel: Int): EditText {
        SignedInApp.idle()
        val text = main.getString(hintOrLabel)
        val all = views(main.window.decorView)
        return all.filterIsInstance<EditText>().firstOrNull { seen(it) && it.hint?.toString() == text }
            ?: all.first { it is TextView && it !is EditText && seen(it) && it.text.toString() == text && it.labelFor != View.NO_ID }
                .let { main.findViewById<EditText>(it.labelFor).takeIf(::seen)!! }
    }

    /** Types into the field found by its hint or label. */
    fun type(main: Activity, hintOrLabel: Int, value: String) {
        field(main, hintOrLabel).apply { requestFocus(); setText(value) }
        SignedInApp.idle()
    }

    /** The control that shows these words (a toggle as it reads now), shown with a size, its words whole. */
    fun control(main: Activity, words: Int): TextView = (SignedInApp.waitFor(10) {
        views(main.window.decorView).filterIsInstance<TextView>().firstOrNull { seen(it) && it.text.toString() == main.getString(words) }
    } ?: error("no control reads " + main.getString(words) + ": " + br.virtus.jfl.amiot.AppStarter.texts(main.window.decorView))).also(::readsWhole)

    /** A tap on the control that shows these words, scrolled into sight first as a finger would. */
    fun tapOn(main: Activity, words: Int) = click(control(main, words).apply { requestRectangleOnScreen(android.graphics.Rect(0, 0, width, height), true) })

    /** A tap on the item of an open menu (a card's popup, the action bar's) that shows these words. */
    fun choose(menu: Menu, main: Activity, words: Int) {
        val item = (0 until menu.size()).map { menu.getItem(it) }.first { it.isVisible && it.title == main.getString(words) }
        menu.performIdentifierAction(item.itemId, 0)
        SignedInApp.idle()
    }

    /** Cameras tab, "+", "Add manually" (unless the form is open) and the device's fields as [fill] types them. */
    fun form(main: MainActivity, fill: () -> Unit) {
        if (SignedInApp.screen(main) !is ManuallyAddCFTVFragment) {
            SignedInApp.openTab(main, R.id.nav_cameras)
            // The "+" found by its word, showing its art
            val add = views(main.window.decorView).firstOrNull { seen(it) && it.contentDescription?.toString() == main.getString(R.string.add_dvr) }
            assertTrue("no \"+\" with its art says " + main.getString(R.string.add_dvr), (add as? android.widget.ImageView)?.drawable != null)
            click(add!!)
            // Never asked before, the scan screen asks the system for the camera: the user answers "Don't allow".
            org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity()?.takeIf { it.component == null }?.let {
                org.robolectric.Shadows.shadowOf(main).nextStartedActivity
                val request = org.robolectric.Shadows.shadowOf(main).lastRequestedPermission!!
                main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    IntArray(request.requestedPermissions.size) { android.content.pm.PackageManager.PERMISSION_DENIED })
                SignedInApp.idle()
            }
            // After an earlier denial the scan screen shows its camera dialog: the user answers "Not now".
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }
                ?.getButton(android.content.DialogInterface.BUTTON_NEUTRAL)?.let { click(it) }
            tapOn(main, R.string.dvr_dialog_btn_add_manually)
        }
        fill()
    }

    /** "Finish": the message of the error dialog it brings (the form stays), or null once [opened] gives the next screen. */
    fun finish(main: MainActivity, opened: () -> Any?): String? {
        val before = ShadowDialog.getLatestDialog()
        tapOn(main, R.string.finish)
        return SignedInApp.waitFor(30) {
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it !== before && it.isShowing }
                ?.findViewById<TextView>(android.R.id.message)?.text?.toString() ?: opened()?.let { "" }
        }?.ifEmpty { null }
    }

    /** Adds a DVR by hand: the refusal shown, or null when its player opened. */
    fun submit(main: MainActivity, serial: String, code: String = "ABCDEF"): String? {
        form(main) {
            type(main, R.string.serial_number, serial)
            type(main, R.string.unbind_dvr_code_hint, code)
        }
        return finish(main) { SignedInApp.screen(main) as? CFTVMainFragment }
    }

    /** Adds by hand: the app opens the new DVR's player. */
    fun addByHand(main: MainActivity, serial: String, code: String = "ABCDEF"): CFTVMainFragment {
        assertEquals(null, submit(main, serial, code))
        return SignedInApp.screen(main) as CFTVMainFragment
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

    /** A finger that pulls a list down from its top. */
    fun pull(view: SwipeRefreshLayout) {
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 40f, MotionEvent.ACTION_MOVE to 1500f, MotionEvent.ACTION_UP to 1500f)
            .forEach { (action, y) -> view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, y, 0)) }
        SignedInApp.idle()
        // The spinner asks for the refresh when its animation ends, which a drawn frame tells it and Robolectric,
        // drawing none, does not: it is told here
        val spinner = (0 until view.childCount).map { view.getChildAt(it) }.single { it.javaClass.simpleName == "CircleImageView" }
        if (view.isRefreshing) View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)
    }

    /** A finger held on a view, then lifted. */
    fun press(view: View, whileDown: () -> Unit) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        whileDown()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 5f, 5f, 0))
    }
}
