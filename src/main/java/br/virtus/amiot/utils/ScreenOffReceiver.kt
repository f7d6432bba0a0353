/*
 * Handles the screen-off broadcast. It asks the SoltaVoSession instance to disconnect its
 * transport, then brings MainActivity forward unless it is already the top activity of the most
 * recent running task.
 */
package br.virtus.amiot.utils

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import br.virtus.jfl.amiot.MainActivity
import programming.SoltaVoSession

// Class to handle screen off broadcast
class ScreenOffReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_SCREEN_OFF) {
            SoltaVoSession.getInstance().disconnectTransport()

            // Retrieve the task currently on top
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // On newer Android versions, getRunningTasks returns only this app's own tasks.
            @Suppress("DEPRECATION")
            val runningTasks = activityManager.getRunningTasks(1)

            // Check if there are running tasks
            if (runningTasks.isNotEmpty()) {
                val topActivityName = runningTasks[0].topActivity!!
                if (topActivityName.className != MainActivity::class.java.name) {
                    val launcherIntent = Intent(context, MainActivity::class.java).apply {
                        // CLEAR_TOP closes any activities above an existing MainActivity in its
                        // task. NEW_TASK is required because a receiver's Context is not an
                        // Activity.
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(launcherIntent)
                }
            }

        }
    }
}
