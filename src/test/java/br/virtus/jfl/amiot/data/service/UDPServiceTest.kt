/*
 * Drives UDPService's discovery steps against a local DiscoveryResponder that plays the panel.
 * Each test collects the SERVICE_TAG strings that the service posts through a UDPResultReceiver in
 * the intent. It expects one semicolon-joined panel entry followed by DIALOG_DISMISS. The first
 * test sends the discovery request and then listens. The second injects a reply datagram directly
 * and only listens. The responder is started before each test and stopped after it, so it holds
 * port 30303 for the whole test.
 */
package br.virtus.jfl.amiot.data.service

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import br.virtus.jfl.amiot.communication.UDPResultReceiver
import br.virtus.jfl.amiot.domain.SoltaVoModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import panel.DiscoveryResponder
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UDPServiceTest {
    private val responder = DiscoveryResponder(30303, "Active 20 Ultra", 9000)

    @Before
    fun startPanel() = responder.start()

    @After
    fun stopPanel() = responder.stop()

    /** The discovery datagram goes to the Wi-Fi broadcast address (here loopback) and the panel's reply is parsed. */
    @Test
    fun discoveryFindsThePanel() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val wifi = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        shadowOf(wifi).setDhcpInfo(DhcpInfo().apply { ipAddress = 0x0100007F; netmask = -1 })
        val results = mutableListOf<String?>()
        // The receiver appends each bundle's SERVICE_TAG string in arrival order, so the assertion
        // also checks that the panel entry comes before the dismiss signal.
        val receiver = UDPResultReceiver(null).apply { callback = UDPResultReceiver.BundleCallback { b: Bundle -> results.add(b.getString(UDPService.SERVICE_TAG)) } }
        val intent = Intent().putExtra(UDPService.RECEIVER_TAG, receiver)
        val service = Robolectric.buildService(UDPService::class.java).create().get()

        // UDPService binds port 30303 itself; the stand-in holds it on this machine, so the app's
        // own send and receive steps run on a free port.
        DatagramSocket(0).use { socket ->
            socket.soTimeout = 1500
            // With the 1500 ms timeout set above, a receive with no datagram throws
            // SocketTimeoutException instead of blocking forever.
            service.sendDiscoveryRequest(socket)
            service.listenForActiveResponses(socket, intent)
        }

        // Each entry is model;port;MAC;sender address; with a trailing separator, and the sender
        // here is loopback.
        assertEquals(listOf("${SoltaVoModel.ACTIVE_20_ULTRA};9000;D8-80-39-8C-29-05;127.0.0.1;", UDPService.DIALOG_DISMISS), results)
    }

    /** A panel whose reply has a blank line between its fields is still listed, and the scan ends as usual. */
    @Test
    fun replyWithABlankLineStillFindsThePanel() {
        val results = mutableListOf<String?>()
        val receiver = UDPResultReceiver(null).apply { callback = UDPResultReceiver.BundleCallback { b: Bundle -> results.add(b.getString(UDPService.SERVICE_TAG)) } }
        val intent = Intent().putExtra(UDPService.RECEIVER_TAG, receiver)
        val service = Robolectric.buildService(UDPService::class.java).create().get()

        // The socket is bound to loopback so that its local address is a concrete destination for
        // the send below.
        DatagramSocket(0, InetAddress.getLoopbackAddress()).use { socket ->
            socket.soTimeout = 1500
            // Each field starts with its control byte 0x01, 0x02 or 0x03 and ends with a newline,
            // and an extra empty line sits between the first two fields.
            val reply = "\u0001Active 20 Ultra\n\n\u00029000\n\u0003D8-80-39-8C-29-05\n".toByteArray(Charsets.US_ASCII)
            // The reply is sent before listening starts, so it waits in the receiving socket's
            // buffer until listenForActiveResponses reads it.
            DatagramSocket().use { panel -> panel.send(DatagramPacket(reply, reply.size, socket.localSocketAddress)) }
            service.listenForActiveResponses(socket, intent)
        }

        assertEquals(listOf("${SoltaVoModel.ACTIVE_20_ULTRA};9000;D8-80-39-8C-29-05;127.0.0.1;", UDPService.DIALOG_DISMISS), results)
    }
}
