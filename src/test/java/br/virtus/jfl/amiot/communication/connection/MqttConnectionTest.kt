package br.virtus.jfl.amiot.communication.connection

import android.app.Application
import app.connection.ConnectionIntent
import br.virtus.jfl.amiot.domain.SoltaVoLine
import br.virtus.jfl.amiot.domain.SoltaVoModel
import com.amazonaws.auth.AWSCredentialsProvider
import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback
import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager
import com.amazonaws.mobileconnectors.iot.AWSIotMqttMessageDeliveryCallback
import com.amazonaws.mobileconnectors.iot.AWSIotMqttNewMessageCallback
import com.amazonaws.mobileconnectors.iot.AWSIotMqttQos
import com.fasterxml.jackson.databind.ObjectMapper
import io.reactivex.subjects.PublishSubject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The IoT transport against the AWS IoT library's manager with its network part replaced (no broker). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MqttConnectionTest {

    /** The library's manager, connected at once; it keeps what is subscribed and published. */
    private class LocalMqttManager : AWSIotMqttManager("DEVICE-1", "mqtt-broker.iot.us-east-1.example") {
        val subscriptions = mutableMapOf<String, AWSIotMqttNewMessageCallback>()
        val published = mutableListOf<Pair<String, String>>()

        override fun connect(provider: AWSCredentialsProvider?, callback: AWSIotMqttClientStatusCallback) =
            callback.onStatusChanged(AWSIotMqttClientStatus.Connected, null)

        override fun subscribeToTopic(topic: String, qos: AWSIotMqttQos, callback: AWSIotMqttNewMessageCallback) {
            subscriptions[topic] = callback
        }

        override fun publishData(data: ByteArray, topic: String, qos: AWSIotMqttQos,
                                 callback: AWSIotMqttMessageDeliveryCallback, userData: Any?) {
            published.add(topic to String(data))
            callback.statusChanged(AWSIotMqttMessageDeliveryCallback.MessageDeliveryStatus.Success, userData)
        }
    }

    @Test
    fun sendPublishesTheFrameAsSssDataAndTheReplyComesBackAsBytes() {
        val received = PublishSubject.create<ConnectionIntent>()
        val intents = mutableListOf<ConnectionIntent>()
        received.subscribe { intents.add(it) }
        var connected = false
        val connection = MqttConnection(null, "DEVICE-1", "DEVICE-1", SoltaVoModel.IOT_SMART_CLOUD_32.label,
            SoltaVoLine.CLOUD_LINE, "SN123", received,
            object : NewConnectionManager.ConnectionListener {
                override fun onSuccess() { connected = true }
                override fun onFailure(ex: Exception) = throw ex
            }, PublishSubject.create())
        val broker = LocalMqttManager()
        connection.mqttManager = broker

        connection.connect()
        val frame = byteArrayOf(0xA4.toByte(), 4, 0x4D, 0xED.toByte())
        connection.send(frame)

        assertTrue(connected)
        val reply = broker.subscriptions["cmd/linhacloud/sc32/SN123/app/DEVICE-1/res"]!!
        val (topic, json) = broker.published.single()
        assertEquals("cmd/linhacloud/sc32/SN123/app/req", topic)
        assertEquals(mapOf("deviceId" to "DEVICE-1", "serial" to "SN123", "command" to "SEND_SUR", "msg" to "A4044DED"),
            ObjectMapper().readValue(json, Map::class.java))

        reply.onMessageArrived("cmd/linhacloud/sc32/SN123/app/DEVICE-1/res",
            """{"deviceId":"DEVICE-1","serial":"SN123","command":"SEND_SUR","msg":"a4044d00e9"}""".toByteArray())

        val data = intents.single().data as Array<*>
        assertEquals(2, intents.single().action)
        assertArrayEquals(frame, data[0] as ByteArray)
        assertArrayEquals(byteArrayOf(0xA4.toByte(), 4, 0x4D, 0, 0xE9.toByte()), data[1] as ByteArray)
        assertEquals("iot", data[2])
        connection.disconnect()
    }
}
