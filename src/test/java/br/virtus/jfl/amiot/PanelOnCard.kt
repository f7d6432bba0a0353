package br.virtus.jfl.amiot

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.auth.AuthenticationAdapter
import app.auth.CognitoSessionManager
import br.virtus.jfl.amiot.communication.connection.NewConnectionManager
import br.virtus.jfl.amiot.domain.AlarmSystemModel
import br.virtus.jfl.amiot.domain.ConnectionMode
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.SoltaVoModel
import br.virtus.jfl.amiot.ui.tabfragment.TabCollectionFragment
import cloud.standin.IotBroker
import panel.PanelCloudModule
import panel.PanelStandIn
import programming.SoltaVoSession

/**
 * A signed-in user with a station on a stand-in panel, connected from its home card: the station is put in the
 * account's cloud table the way the app's mapper stores one (host and port of a [PanelStandIn] on loopback), the
 * user signs in (the home screen lists it), taps the card's Connect, types the panel password and taps OK.
 */
class PanelOnCard(val main: MainActivity, val panel: PanelStandIn, val name: String) {
    /** The panel's cloud module, for a station added over IoT. */
    var module: AutoCloseable? = null

    companion object {
        const val PASSWORD = "1234"
        private var accounts = 0

        /** Signs a new account in (the cloud stand-in keeps each JVM's accounts: a new e-mail each time) and puts a station of [model] (on a new stand-in panel of [group]) on its home list. */
        fun signedIn(model: SoltaVoModel, group: Int, name: String = "Casa", email: String = "ana${++accounts}@example.com"): PanelOnCard {
            val panel = PanelStandIn(group, PASSWORD, true)
            val port = panel.start(0)
            SignedInApp.createAccount(email)
            // The credentials provider outlives a test in the JVM; a new app process starts without an identity.
            CognitoSessionManager.credentialsProvider.clear()
            val manager = CognitoSessionManager.getInstance()
            CognitoSessionManager.userPool.getUser(email).getSession(AuthenticationAdapter(manager, object : CognitoSessionManager.AuthenticationCallback {
                override fun onChallenge() = Unit
                override fun onAuthDetailsRequested() = Unit
                override fun onMfaRequested() = Unit
                override fun onSuccess() = Unit
                override fun onFailure(e: Exception) = throw e
            }, email, SignedInApp.PASSWORD))
            val station = SoltaVo().apply {
                this.model = model
                placeName = name
                host = "127.0.0.1"
                this.port = port
                connectionMode = ConnectionMode.DIRECT
                accountEmail = email
            }
            manager.dynamoDBMapperInstance.save(AlarmSystemModel.parseSoltaVoDynamoModel(station).apply { userId = manager.cachedUserId })
            val main = SignedInApp.signIn(AppStarter.start(), email, SignedInApp.PASSWORD) as MainActivity
            return PanelOnCard(main, panel, name).also { SignedInApp.waitFor { it.card() } }
        }

        /**
         * Signs a new account in and adds a station in IoT mode by its [serial] through the add screens (home's +, the
         * serial, Confirm, the name, Save). Its panel, a new stand-in of [group] speaking raw frames, answers through the
         * IoT broker stand-in behind a cloud module, as a panel in the field does; the phone has an ANDROID_ID, as any has.
         */
        fun addedOverIot(serial: String, group: Int, name: String = "Casa", email: String = "ana${++accounts}@example.com"): PanelOnCard {
            val app = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.app.Application>()
            android.provider.Settings.Secure.putString(app.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "8f3c2a1b9d7e6054")
            return addedOverIot(SignedInApp.start(email), serial, group, name)
        }

        /** As [addedOverIot], in the signed-in app [main] (a second station of the account: give it a name of its own, cards are found by name). */
        fun addedOverIot(main: MainActivity, serial: String, group: Int, name: String): PanelOnCard {
            val panel = PanelStandIn(group, PASSWORD, false)
            val module = PanelCloudModule(serial, group, panel.start(0), IotBroker.startHere().mqttPort())
            fun <V : View> shown(id: Int) = main.findViewById<V>(id).also { check(it.isShown && it.width > 0 && it.height > 0 && it.isEnabled) { main.resources.getResourceEntryName(id) } }
            fun tapShown(id: Int) = shown<View>(id).performClick().also { SignedInApp.idle() }
            tapShown(R.id.fab_add_alarm_station)
            shown<EditText>(R.id.etSerialNumber).setText(serial)
            SignedInApp.idle()
            tapShown(R.id.btConfirm)
            shown<EditText>(R.id.station_name_input).setText(name)
            SignedInApp.idle()
            tapShown(R.id.bt_save)
            return PanelOnCard(main, panel, name).also { it.module = module; SignedInApp.waitFor { it.card() } }
        }

        /** [signedIn], the panel in [state], then connected from the card with the panel password: the status tabs are on screen. */
        fun connected(model: SoltaVoModel, group: Int, name: String = "Casa", state: PanelStandIn.() -> Unit = {}): PanelOnCard =
            signedIn(model, group, name).also { it.panel.state(); it.connect(PASSWORD) ?: error("no status tabs after connecting") }

        /**
         * Ends what a test started: the app's link to the panel, once the commands still in flight have their reply
         * (the push topic the app sends after connecting; a read the app closes under itself waits for its socket
         * timeout and holds the next connection), the panel, and the signed-in app's static state.
         */
        fun close(card: PanelOnCard?) {
            val manager = NewConnectionManager.getInstance()
            var idleSince = System.currentTimeMillis()
            val end = idleSince + 10_000
            while (System.currentTimeMillis() < end && System.currentTimeMillis() - idleSince < 300) {
                if (manager.busy) idleSince = System.currentTimeMillis()
                Thread.sleep(20)
            }
            SoltaVoSession.getInstance().apply { disconnectTransport(); listeners.clear(); callbacks = null }
            manager.resetState() // a command sent as the link closed may still hold the manager busy: the next start is a new process
            card?.module?.close()
            card?.panel?.stop()
            SignedInApp.forgetStatics()
        }
    }

    fun home(): Fragment = SignedInApp.screen(main)

    /** The station's card on the home list, once it shows. */
    fun card(): View? {
        val list = home().view?.findViewById<RecyclerView>(R.id.rv_alarm_stations) ?: return null
        return (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.tv_name).text.toString() == name }
    }

    fun dialog(tag: String): DialogFragment? =
        main.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    /** Taps the card's Connect and answers the password dialog with [password]; returns the tab screen, or null. */
    fun connect(password: String, keep: Boolean = false): TabCollectionFragment? {
        press { card()?.findViewById<Button>(R.id.bt_connect) }
        val dialog = SignedInApp.waitFor { dialog("dialog_password_station")?.takeIf { it.view != null } } ?: return null
        (shown { word(dialog.view, main.getString(R.string.hint_password)) } as EditText).setText(password)
        if (keep) press { word(dialog.view, main.getString(R.string.show_and_save_password)) }
        press { word(dialog.view, main.getString(R.string.dialog_ok)) }
        return tabs(40)
    }

    /** The view under [root] that shows [text] as its text or, a field, as its hint. */
    fun word(root: View?, text: String): View? = when {
        root is TextView && (root.text.toString() == text || root is EditText && root.hint?.toString() == text) -> root
        root is android.view.ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { word(root.getChildAt(it), text) }
        else -> null
    }

    /**
     * Taps the view [find] gives as a finger would, once it is shown with a size and nothing lies over its centre:
     * no later window that takes touches (a dialog, a wait) and no later view of its own window that takes them.
     * Ten seconds of the app's clock at most: its waits close on their own after a minute.
     */
    fun press(find: () -> View?) {
        shown(find).performClick()
    }

    /** The view [find] gives, scrolled into sight as a finger would, once it is shown with a size within its window and nothing lies over its centre (as [press] waits for it). */
    fun shown(find: () -> View?): View {
        val start = android.os.SystemClock.uptimeMillis()
        while (android.os.SystemClock.uptimeMillis() - start < 10_000) {
            find()?.also { it.requestRectangleOnScreen(android.graphics.Rect(0, 0, it.width, it.height), true) }?.takeIf { cover(it) == null }?.let { return it }
            SignedInApp.idle()
            Thread.sleep(100)
        }
        error("cannot tap " + find()?.let { runCatching { main.resources.getResourceEntryName(it.id) }.getOrElse { _ -> it } } + ": " + find()?.let { cover(it) })
    }

    /** Why [view] cannot be tapped (not shown, not wholly within its window's visible content, or the window or view over it), or null. */
    private fun cover(view: View): Any? {
        if (!view.isShown || view.width == 0 || view.height == 0) return "not shown"
        val seen = android.graphics.Rect()
        if (!view.getGlobalVisibleRect(seen) || seen.width() < view.width || seen.height() < view.height) return "outside the window: $seen"
        val at = IntArray(2).also { view.getLocationOnScreen(it) }
        val x = at[0] + view.width / 2
        val y = at[1] + view.height / 2
        fun over(v: View) = IntArray(2).also { v.getLocationOnScreen(it) }.let { x >= it[0] && x < it[0] + v.width && y >= it[1] && y < it[1] + v.height }
        val windows = org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowWindowManagerImpl>(main.windowManager).views
        val modal = android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        windows.drop(windows.indexOf(view.rootView) + 1).firstOrNull { w ->
            w.isShown && (((w.layoutParams as? android.view.WindowManager.LayoutParams)?.flags ?: 0) and modal == 0 || over(w)) }?.let { return "window $it " + AppStarter.texts(it) }
        var child = view
        var parent = view.parent as? android.view.ViewGroup
        while (parent != null) {
            for (i in parent.indexOfChild(child) + 1 until parent.childCount) {
                val other = parent.getChildAt(i)
                if (other.isShown && over(other) && (other.isClickable || other.background != null)) return other
            }
            child = parent
            parent = parent.parent as? android.view.ViewGroup
        }
        return null
    }

    /** The status tab screen, once it shows. */
    fun tabs(seconds: Int = 20): TabCollectionFragment? =
        SignedInApp.waitFor(seconds) { SignedInApp.screen(main) as? TabCollectionFragment }

    /** The user goes back from the status tabs to the home screen, once no wait or dialog lies over them (Back goes to that). */
    fun backHome(): Fragment {
        checkNotNull(SignedInApp.waitFor { (cover(main.window.decorView) == null).takeIf { it } }) { "Back: " + cover(main.window.decorView) }
        main.onBackPressedDispatcher.onBackPressed()
        return SignedInApp.waitFor { home().takeIf { card() != null } }!!
    }

    /** The texts the user sees in the window (dialogs are windows of their own). */
    fun texts(): List<String> = AppStarter.texts(main.window.decorView)

    /** Taps item [id] of the screen's options menu in the action bar, which must show it. */
    fun menu(id: Int) {
        SignedInApp.idle()
        val menu = main.findViewById<androidx.appcompat.widget.Toolbar>(androidx.appcompat.R.id.action_bar).menu
        check(menu.findItem(id)?.isVisible == true) { "no menu item " + main.resources.getResourceEntryName(id) }
        menu.performIdentifierAction(id, 0)
        SignedInApp.idle()
    }

    /** The rows of list [id] on the screen shown, once it has [count] of them. */
    fun rows(id: Int, count: Int = 1): List<View> = SignedInApp.waitFor {
        val list = SignedInApp.screen(main).view?.findViewById<RecyclerView>(id)
        list?.takeIf { it.childCount >= count }?.let { l -> (0 until l.childCount).map { l.getChildAt(it) } }
    } ?: error("list " + main.resources.getResourceEntryName(id) + " has fewer than $count rows")

    /** The titles of the status tabs. */
    fun tabTitles(): List<String> {
        val tabs = tabs()!!.requireView().findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout)
        return (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
    }

    /** Taps the status tab titled [title]. */
    fun openTab(title: String) {
        val tabs = tabs()!!.requireView().findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout)
        press { (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text.toString() == title }.view }
        settle()
    }

    /** The shown row of the list [list] on screen whose view [label] reads [text] (the list scrolled to it), or null. */
    fun row(list: Int, label: Int, text: String): View? {
        val lists = ArrayList<RecyclerView>()
        fun find(v: View) {
            if (v.id == list && v is RecyclerView && v.isShown) lists.add(v)
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))
        }
        find(main.window.decorView)
        for (rv in lists) for (position in 0 until (rv.adapter?.itemCount ?: 0)) {
            rv.scrollToPosition(position)
            SignedInApp.idle()
            (0 until rv.childCount).map { rv.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(label)?.takeIf { v -> v.isShown }?.text?.toString() == text }?.let { return it }
        }
        return null
    }

    /** Taps [button] of the row of list [list] whose [label] reads [text], once the screens show it. */
    fun tap(list: Int, label: Int, text: String, button: Int) {
        SignedInApp.waitFor { row(list, label, text) }
        press { row(list, label, text)?.findViewById(button) }
        settle()
    }

    /** The user answers the app's location permission request with Deny. */
    fun denyLocation() {
        val request = org.robolectric.Shadows.shadowOf(main).lastRequestedPermission!!
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { android.content.pm.PackageManager.PERMISSION_DENIED })
        settle()
    }

    /** Taps the positive button of the alert dialog on screen. */
    fun confirm() {
        press { (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE) }
        settle()
    }

    /** Lets the screens take in what the panel answered. */
    fun settle() = repeat(10) { SignedInApp.idle() }
}
