package br.virtus.jfl.amiot

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Starts the app the way the launcher does and follows each activity it starts, until an
 * activity stays on screen.
 */
object AppStarter {
    fun start(maxHops: Int = 5): Activity {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // As on a device, unbinding a service connection calls no onServiceDisconnected (Robolectric's default
        // does, and the Play Billing client, which unbinds its unbound connection on each reconnect, would
        // reconnect without end where no Play Store answers).
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false)
        // A new process: the panel session (a JVM-wide singleton) hears none of an earlier test's screens.
        programming.SoltaVoSession.getInstance().listeners.clear()
        var intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity: Activity? = null
        repeat(maxHops) {
            val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)
            controller.create()
            // An activity that finishes in onCreate (the splash trampoline) never comes on screen, as on a device.
            if (!controller.get().isFinishing) controller.start().postCreate(null).resume().visible()
            activity = controller.get()
            // Splash screens hand over after a delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            // An intent naming no class (a permission request) opens a system dialog over this activity.
            val next = shadowOf(app).nextStartedActivity?.takeIf { it.component != null } ?: return activity!!
            intent = next
        }
        return activity!!
    }

    fun texts(view: View, out: MutableList<String> = mutableListOf()): List<String> {
        if (view.visibility != View.VISIBLE) return out
        if (view is TextView) {
            val text = view.text?.toString().orEmpty().ifEmpty { view.hint?.toString().orEmpty() }
            if (text.isNotEmpty()) out.add(view.javaClass.simpleName + ": " + text)
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
        return out
    }
}
