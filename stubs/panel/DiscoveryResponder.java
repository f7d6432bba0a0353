// Stand-in for a panel's LAN discovery: answers UDPService's UDP "Discovery" datagram on loopback with the tagged reply it parses.
package panel;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Reply lines, each starting with its tag byte: 0x01 model text, 0x02 TCP port, 0x03 MAC,
 * 0x04 IP address, 0x05 DDNS name.
 */
public final class DiscoveryResponder implements Runnable {
    public final int port;
    public final String model;
    public final int panelPort;
    public String mac = "D8-80-39-8C-29-05";
    private DatagramSocket socket;

    public DiscoveryResponder(int port, String model, int panelPort) {
        this.port = port;
        this.model = model;
        this.panelPort = panelPort;
    }

    public void start() throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread thread = new Thread(this, "discovery-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        socket.close();
    }

    @Override
    public void run() {
        byte[] buffer = new byte[512];
        while (!socket.isClosed()) {
            try {
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                socket.receive(request);
                String text = new String(request.getData(), 0, request.getLength(), StandardCharsets.US_ASCII);
                if (!text.startsWith("Discovery: Who is out there?")) {
                    continue;
                }
                String reply = "\u0001" + model + "\r\n\u0002" + panelPort + "\r\n\u0003" + mac + "\r\n\u0004"
                        + socket.getLocalAddress().getHostAddress() + "\r\n\u0005\r\n";
                byte[] bytes = reply.getBytes(StandardCharsets.US_ASCII);
                socket.send(new DatagramPacket(bytes, bytes.length, request.getSocketAddress()));
            } catch (IOException ignored) {
                // closed
            }
        }
    }
}
