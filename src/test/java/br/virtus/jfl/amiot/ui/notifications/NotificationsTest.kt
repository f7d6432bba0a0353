/*
 * Drives incoming pushes through the app's messaging service, built by Robolectric the way the
 * system would start it, and checks what reaches the user: system notifications, the tab badge,
 * the stored history listed and searched on the notifications tab, a tapped notification's route,
 * and a card's camera shortcut. Each test signs in with its own email through SignedInApp. Most
 * tests first store stations in the cloud and reopen home so that the local database has them
 * before a push arrives. The history table is emptied before each test, and Koin is stopped after
 * each one so the next sign-in starts it again.
 */
package br.virtus.jfl.amiot.ui.notifications

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import app.auth.CognitoSessionManager
import app.push.PushTopicManager
import br.virtus.jfl.amiot.MainActivity
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.SignedInApp
import br.virtus.jfl.amiot.SignedInApp.idle
import br.virtus.jfl.amiot.SignedInApp.openTab
import br.virtus.jfl.amiot.SignedInApp.screen
import br.virtus.jfl.amiot.SignedInApp.waitFor
import br.virtus.jfl.amiot.data.DatabaseHelper
import br.virtus.jfl.amiot.domain.AlarmSystemModel
import br.virtus.jfl.amiot.firebase.messaging.ActiveIoTMessagingService
import br.virtus.jfl.amiot.firebase.messaging.TopicEnum
import cloud.standin.CloudStandIn
import java.util.concurrent.Executor
import br.virtus.jfl.amiot.ui.cftvplayer.CFTVMainFragment
import br.virtus.jfl.amiot.ui.maincameras.StreamMode
import br.virtus.jfl.amiot.data.repository.CFTVRepository
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import java.util.concurrent.CompletableFuture
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Pushes from the messaging service the system calls, kept and shown on the notifications tab. */
@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    /**
     * Stopping Koin here lets the next test's SignedInApp.start begin a new Koin context instead
     * of finding one already running.
     */
    @After
    fun stopApp() = org.koin.core.context.stopKoin()

    /** The local database outlives a test in this JVM: the history starts empty. */
    @Before
    fun emptyHistory() {
        // Deletes every row of the notification table; without this, pushes stored by an earlier
        // test would add cards and break the exact counts and orders asserted below.
        DatabaseHelper.getInstance().notificationDAO.deleteBuilder().delete()
    }

    /** Two stations in the cloud; the home list stores them when it is opened again. */
    private fun stationsInCloud(main: MainActivity, email: String) {
        val manager = CognitoSessionManager.getInstance()
        // Each pair is a serial and the place name its station shows; the names are what the
        // notification cards later display as titles.
        for ((serial, name) in listOf("0812345670" to "Casa", "0812345671" to "Loja")) {
            manager.dynamoDBMapperInstance.save(AlarmSystemModel().apply {
                // The sort key and key carry the same "key-<serial>" value, so each saved item is
                // distinct per serial under the same cached user.
                userId = manager.cachedUserId; dynamoSortKey = "key-$serial"; key = dynamoSortKey; version = "4.0"
                alarmIdentifier = "sn_$serial"; centralModel = "sc18"; placeName = name; userEmail = email
            })
        }
        openTab(main, R.id.navigation_settings)
        openTab(main, R.id.nav_home)
        // Polls until the DAO returns exactly two stations for this email, which shows home's
        // refresh has stored both cloud items locally.
        waitFor { DatabaseHelper.getInstance().soltaVoDAO.getAllAlarmStationsByEmail(email).takeIf { it.size == 2 } }
    }

    /** FCM hands a topic message to the service. */
    private fun push(topic: String, serial: String, message: String, cidCode: String? = null) {
        // A fresh service per push, created through its lifecycle, so onMessageReceived runs as it
        // would for a message FCM delivered.
        val service = Robolectric.buildService(ActiveIoTMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            // The sender is "/topics/<topic>-android-user"; for example, push("arm", ...) arrives
            // from "/topics/arm-android-user".
            putString("from", "/topics/$topic-android-user")
            // When cidCode is left at its null default, the key is still put into the bundle, with
            // a null value.
            putString("serial", serial); putString("message", message); putString("cidCode", cidCode)
        }))
    }

    /**
     * Walks the view tree depth-first and collects the text of every TextView; non-text leaves add
     * nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The station names on the cards of the list. */
    private fun names(main: MainActivity): List<String> {
        val list = main.findViewById<RecyclerView>(R.id.notificationList)
        // mapNotNull drops children that have no notification_title_tv, so only station cards
        // count; the date header checked in the first test adds no name.
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.notification_title_tv)?.text?.toString() }
    }

    /**
     * Nullable: the callers assert with !! that a badge exists before reading it.
     */
    private fun badge(main: MainActivity) = main.binding.navView.getBadge(R.id.nav_notification)

    @Test
    fun pushesAreKeptListedSearchedAndRead() {
        val main = SignedInApp.start("push@example.com")
        stationsInCloud(main, "push@example.com")
        // A token that comes after the start enables push as a stored one does.
        PushTopicManager.instance.fcmEnabled = false
        Robolectric.buildService(ActiveIoTMessagingService::class.java).create().get().onNewToken("token-2")
        assertTrue(PushTopicManager.instance.fcmEnabled)
        push("arm", "0812345670", "Casa:Armado pelo usuario 01 em 05/03/2024 14:22:10")
        push("alarm-sound", "0812345671", "Loja:Disparo na zona 03 em 05/03/2024 14:25:00")
        idle()
        // Posted on the channels made at sign-in, and counted on the tab's badge.
        val posted = shadowOf(main.getSystemService(NotificationManager::class.java)).allNotifications
        // One channel per topic used: "arm" posts on arm_v1 and "alarm-sound" on alarm_sound_v1,
        // compared as a set because the summary shares a channel.
        assertEquals(setOf("arm_v1", "alarm_sound_v1"), posted.map { it.channelId }.toSet())
        // Each one, the group's summary too, has a title and a text to read.
        assertTrue(posted.all { n -> listOf("android.title", "android.text").all { !n.extras.getCharSequence(it).isNullOrBlank() } })
        // Two pushes were received, so the badge counts 2.
        assertEquals(2, badge(main)!!.number)

        assertTrue(openTab(main, R.id.nav_notification) is NotificationsFragment)
        waitFor { names(main).takeIf { it.size == 2 } }
        // Newest first: Loja's message at 14:25:00 is listed above Casa's at 14:22:10.
        assertEquals(listOf("Loja", "Casa"), names(main))
        // Child 0 is the date header for both messages, and its only text is the formatted day of
        // 05/03/2024.
        assertEquals("Tuesday, 05 of March of 2024", texts(main.findViewById<RecyclerView>(R.id.notificationList).getChildAt(0)).single())
        assertFalse("read: the badge is gone", badge(main)!!.isVisible)

        val search = shadowOf(main).optionsMenu.findItem(R.id.action_search_notifications)
        search.expandActionView()
        (search.actionView as SearchView).setQuery("zona 03", false)
        // The query matches text inside the message: only Loja's "Disparo na zona 03" contains
        // "zona 03", so Casa's card is filtered out.
        waitFor { names(main).takeIf { it == listOf("Loja") } }
        assertEquals(listOf("Loja"), names(main))
    }

    /** A push that names no station (a blank serial, which the service takes) is shown too. */
    @Test
    fun aPushWithoutASerialIsShown() {
        val main = SignedInApp.start("general@example.com")
        push("arm", "", "Casa:Armado pelo usuario 01 em 05/03/2024 14:22:10")
        idle()
        val posted = shadowOf(main.getSystemService(NotificationManager::class.java)).allNotifications
        // No station is stored for this account, so the matched title "Casa" can only come from
        // the message's own text.
        assertTrue(posted.any { it.extras.getCharSequence("android.title") == "Casa" })
    }

    @Test
    fun aNewTokenSubscribesTheTopicsAgainOnHomesNextRefresh() {
        // Checks that a new token alone queues no subscriptions, and that home's next station
        // refresh queues a subscription for every topic.
        val main = SignedInApp.start("token@example.com")
        // Firebase's topic queue (no Firebase server answers), read through its JVM-wide store.
        val store = Class.forName("com.google.firebase.messaging.TopicsStore").getDeclaredMethod("getInstance", Context::class.java, Executor::class.java)
            .apply { isAccessible = true }.invoke(null, main, Executor { it.run() })
        // The store keeps its pending operations in a private SharedPreferences field, read here
        // by reflection.
        val prefs = store.javaClass.getDeclaredField("sharedPreferences").apply { isAccessible = true }.get(store) as SharedPreferences
        // The queue is a comma-separated list of operations; an empty queue splits into a single
        // empty entry, which matches no topic.
        fun queue() = prefs.getString("topic_operation_queue", "")!!.split(",")
        val user = CloudStandIn.running().userPool.attribute("token@example.com", "sub")
        // One expected entry per TopicEnum value: "S!" followed by the topic name, "-android-",
        // the user's sub and the email with "@" written as "%".
        val topics = TopicEnum.values().map { "S!${it.getName()}-android-${user}token%example.com" }
        // The queue holds none of them yet, so what follows is queued by the refresh.
        assertTrue(topics.none { it in queue() })
        Robolectric.buildService(ActiveIoTMessagingService::class.java).create().get().onNewToken("token-3")
        // Home's next refresh (opened again, it stores the account's stations) subscribes the account's topics with the new token.
        stationsInCloud(main, "token@example.com")
        // waitFor returns the list only once every topic is in the queue, so equality with topics
        // shows that all of them were queued.
        assertEquals(topics, waitFor { topics.takeIf { queue().containsAll(it) } })
    }

    @Test
    fun tappingThePushOpensTheNotificationsTab() {
        // Sends the posted notification's content intent, then starts each activity it leads to
        // until none follows, and expects the notifications tab.
        val main = SignedInApp.start("tap@example.com")
        stationsInCloud(main, "tap@example.com")
        push("arm", "0812345670", "Casa:Armado pelo usuario 01 em 05/03/2024 14:22:10")
        val app = main.application
        shadowOf(main.getSystemService(NotificationManager::class.java)).allNotifications
            .first { it.extras.getCharSequence("android.title") == "Casa" }.contentIntent.send()
        // The app is in the background: the splash screen starts and hands the tap on to the main screen.
        var next = shadowOf(app).nextStartedActivity
        var shown: Activity? = null
        while (next != null) {
            // Each recorded intent names its activity class; setup() runs it to resumed, and that
            // activity may start the next one.
            shown = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
            // waitFor(5) yields null when no further activity is started, which ends the loop with
            // shown holding the last one.
            next = waitFor(5) { shadowOf(app).nextStartedActivity }
        }
        assertTrue(shown is MainActivity)
        assertTrue(screen(shown as MainActivity) is NotificationsFragment)
        waitFor { names(shown).takeIf { it.isNotEmpty() } }
        assertEquals(listOf("Casa"), names(shown))
    }

    @Test
    fun aPushWithLinkedCamerasOpensThem() {
        // Links a DVR to a station's zone, pushes an alarm for that zone, and expects the card's
        // camera icon to open the DVR's live view.
        val main = SignedInApp.start("cam@example.com")
        // The account's DVR, added as the cameras screen adds one, and a station whose zone 3 shows its camera 1.
        br.virtus.jfl.amiot.ui.cameras.CameraScreens.dvr("E12345678", channels = 4)
        val cftv = GlobalContext.get().get<CFTVRepository>()
        // createDevice is a suspend call: it runs blocking on another thread so the test thread
        // stays free for waitFor's polling.
        val added = CompletableFuture.supplyAsync { runBlocking { cftv.createDevice("E12345678", "ABCDEF") } }
        // Waits up to 60 for completion; get() then rethrows any failure of the device creation.
        waitFor(60) { added.takeIf { it.isDone } }!!.get()
        val manager = CognitoSessionManager.getInstance()
        manager.dynamoDBMapperInstance.save(AlarmSystemModel().apply {
            userId = manager.cachedUserId; dynamoSortKey = "key-cam"; key = dynamoSortKey; version = "4.0"
            alarmIdentifier = "sn_0812345670"; centralModel = "sc18"; placeName = "Casa"; userEmail = "cam@example.com"
            // Zone 3 is linked to the DVR's camera "E12345678_1"; the camera icon on a card for
            // that zone depends on this mapping.
            associatedVideoDevices = arrayListOf("E12345678"); entityCameraAssociations = mapOf("zone_3" to arrayListOf("E12345678_1"))
        })
        openTab(main, R.id.navigation_settings)
        openTab(main, R.id.nav_home)
        // Polls until exactly one station is stored for the account and it carries a DVR
        // association type.
        waitFor { DatabaseHelper.getInstance().soltaVoDAO.getAllAlarmStationsByEmail("cam@example.com").singleOrNull()?.dvrAssociationType }
        push("alarm-sound", "0812345670", "Casa:Disparo na zona 03 em 05/03/2024 14:25:00", "E113001003")
        openTab(main, R.id.nav_notification)
        val list = main.findViewById<RecyclerView>(R.id.notificationList)
        // Two children: the date header at index 0 and the alarm card at index 1.
        waitFor { list.childCount.takeIf { it == 2 } }
        list.getChildAt(1).findViewById<View>(R.id.image_action_layout).performClick()
        // The card's camera icon: the DVR's live view opens.
        val player = waitFor { screen(main).takeIf { it is CFTVMainFragment } }!!
        // The player receives the DVR serial and the live stream mode as fragment arguments.
        assertEquals(arrayListOf("E12345678"), player.requireArguments().getStringArrayList("dvr_serials"))
        assertEquals(StreamMode.LIVE, player.requireArguments().getSerializable("STREAM_MODE"))
    }
}
