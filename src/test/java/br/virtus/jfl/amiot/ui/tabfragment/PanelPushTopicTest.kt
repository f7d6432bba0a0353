package br.virtus.jfl.amiot.ui.tabfragment

import app.push.PushTopicManager
import br.virtus.jfl.amiot.PanelOnCard
import br.virtus.jfl.amiot.SignedInApp
import br.virtus.jfl.amiot.domain.SoltaVoModel
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/**
 * Connecting from the card sends the app's push topic after the programming read, to a user who
 * may receive notifications (Active 20: the master) with FCM enabled (AMApplication enables it on the first start).
 */
@RunWith(RobolectricTestRunner::class)
class PanelPushTopicTest {
    private var card: PanelOnCard? = null

    @After
    fun stop() {
        PanelOnCard.close(card)
        PushTopicManager.instance.fcmEnabled = false
        stopKoin()
    }

    @Test
    fun panelKeepsTheTopicOfTheSignedInUser() {
        val c = PanelOnCard.signedIn(SoltaVoModel.ACTIVE_20_ULTRA, 1).also { card = it }
        assertNotNull(c.connect(PanelOnCard.PASSWORD))
        val topic = SignedInApp.waitFor { c.panel.pushTopic }
        assertTrue(topic, topic!!.matches(Regex("#topic#.+ana\\d+%example\\.com")))
    }
}
