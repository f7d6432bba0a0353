package br.virtus.jfl.amiot.ui.notificationsettings

import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import br.virtus.jfl.amiot.AppStarter
import br.virtus.jfl.amiot.MainActivity
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.SignedInApp
import br.virtus.jfl.amiot.SignedInApp.idle
import br.virtus.jfl.amiot.SignedInApp.screen
import br.virtus.jfl.amiot.SignedInApp.waitFor
import br.virtus.jfl.amiot.data.DatabaseHelper
import br.virtus.jfl.amiot.firebase.messaging.TopicEnum
import cloud.standin.CloudStandIn
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.util.concurrent.Executor

/**
 * Settings → Notification settings: a row per topic of the account (seeded at sign-in), its switch subscribes or
 * unsubscribes the account's FCM topic, and its sound is chosen in the sound selector.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1000dp")
class NotificationSettingsTest {
    private val played = mutableListOf<DataSource>()

    /** The ringtone titles and the sound preview go through the media player: Robolectric's plays any source, kept here. */
    @Before
    fun mediaPlayer() = ShadowMediaPlayer.setMediaInfoProvider { played.add(it); ShadowMediaPlayer.MediaInfo() }

    @After
    fun stopApp() {
        SignedInApp.forgetStatics()
        org.koin.core.context.stopKoin()
    }

    private fun open(main: MainActivity): RecyclerView {
        main.findViewById<View>(R.id.settingsNotifications).performClick()
        val settings = waitFor { screen(main) as? NotificationSettingsFragment }!!
        return settings.requireView().findViewById<RecyclerView>(R.id.listView).also { list -> waitFor { list.childCount.takeIf { it > 0 } } }
    }

    private fun titles(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_topic_category).text.toString() }

    @Test
    fun switchesATopicAndChoosesItsSound() {
        val email = "topics@example.com"
        val main = SignedInApp.start(email)
        SignedInApp.openTab(main, R.id.navigation_settings)
        val list = open(main)
        assertEquals(TopicEnum.values().map { main.getString(it.label) }.sorted(), titles(list).sorted())
        val general = titles(list).indexOf(main.getString(TopicEnum.GENERAL.label))
        val dao = DatabaseHelper.getInstance().pushNotificationSubscription

        // The sound: the row opens the selector, the user picks the app's sound and taps OK.
        list.getChildAt(general).performClick()
        val selector = waitFor { main.supportFragmentManager.findFragmentByTag(NotificationSoundSelectorDialog.TAG) as NotificationSoundSelectorDialog? }!!
        val sounds = waitFor { selector.listView.takeIf { it.count > 0 } }!!
        sounds.performItemClick(sounds.getChildAt(0), 0, 0)
        (selector.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val picked = selector.sounds.getValue("Default").toString()
        // The preview played the app's own sound, which the app ships (raw/notification_default).
        assertTrue(played.contains(DataSource.toDataSource(picked)))
        assertTrue(main.contentResolver.openInputStream(Uri.parse(picked))!!.use { it.readBytes() }.isNotEmpty())
        assertEquals("Default", list.getChildAt(general).findViewById<TextView>(R.id.tv_topic_subtle).text.toString())
        assertEquals(picked, waitFor { dao.queryByEmailAndTopicEnum(email, TopicEnum.GENERAL).sound.takeIf { it == picked } })
        // The next notification of the topic is posted on the channel its topic names, which now rings that sound.
        val channels = main.getSystemService(NotificationManager::class.java)
        assertEquals(picked, channels.getNotificationChannel(TopicEnum.GENERAL.channelIdBySharedPreference).sound.toString())

        // The switch: a user's tap turns the topic off behind a "Please wait"; the choice is kept and Firebase has
        // the unsubscription of <topic>-android-<user><email> queued (no Firebase server answers here).
        val switch = list.getChildAt(general).findViewById<View>(R.id.sw_topic_notification_status)
        switch.isPressed = true
        switch.performClick()
        idle()
        assertTrue(AppStarter.texts(main.supportFragmentManager.findFragmentByTag("waiting_fragment")!!.requireView())
            .any { it.endsWith(main.getString(R.string.hint_please_wait)) })
        assertEquals(false, waitFor { dao.queryByEmailAndTopicEnum(email, TopicEnum.GENERAL).isEnabled.takeIf { !it } })
        val user = CloudStandIn.running().userPool.attribute(email, "sub")
        // Firebase's topic store is a JVM-wide singleton: its preferences may be an earlier test's app's, so they are read through it.
        val topics = Class.forName("com.google.firebase.messaging.TopicsStore").getDeclaredMethod("getInstance", Context::class.java, Executor::class.java)
            .apply { isAccessible = true }.invoke(null, main, Executor { it.run() })
        val prefs = topics.javaClass.getDeclaredField("sharedPreferences").apply { isAccessible = true }.get(topics) as SharedPreferences
        val queue = prefs.getString("topic_operation_queue", "")!!
        assertTrue(queue, queue.split(",").contains("U!general-android-${user}topics%example.com"))
        SignedInApp.png(main, "target/notification-settings.png")
    }

    @Test
    fun leftBeforeItsListLoadsThenOpenedAgain() {
        val main = SignedInApp.start("topics2@example.com")
        SignedInApp.openTab(main, R.id.navigation_settings)
        val nav = (main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        main.findViewById<View>(R.id.settingsNotifications).performClick()
        idle()
        nav.popBackStack()
        idle()
        val list = open(main)
        waitFor(2) { null }
        assertEquals(TopicEnum.values().size, list.childCount)
        assertFalse(main.isFinishing)
    }
}
