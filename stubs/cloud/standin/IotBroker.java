// Stand-in for the AWS IoT device gateway (MQTT over a TLS WebSocket at wss://<endpoint>/mqtt, SigV4-presigned): the served
// embedded broker Moquette, behind a WebSocket front door that checks the signed URL as the service does.
package cloud.standin;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cloud.standin.CloudStandIn.AwsError;
import cloud.standin.CloudStandIn.Request;

/**
 * The app's MqttConnection opens wss://mqtt-broker.iot.us-east-1.example:443/mqtt?X-Amz-... (AWSIotMqttManager, Paho)
 * with the identity pool's credentials. Settings, not code, bring it here: the JVM's hosts file
 * (-Djdk.net.hosts.file=stubs/cloud/iot-hosts) maps the endpoint's name to loopback, and the cloud stand-in's test CA
 * issues the certificate for that name. The front door takes the upgrade only for a URL signed (service iotdata) with
 * credentials the identity pool issued, to an identity with an IoT policy attached (AttachPolicy), and then passes
 * the WebSocket's binary frames to Moquette's plain MQTT port on loopback and back. Panels' cloud modules
 * (panel.PanelCloudModule) connect to that port.
 */
public final class IotBroker {

    /** The IoT endpoint MqttConnection names; the cloud stand-in's certificate covers it. */
    static final String ENDPOINT = "mqtt-broker.iot.us-east-1.example";
    private static final String WS_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private static IotBroker running;

    private final CloudStandIn cloud;
    private final Server broker = new Server();
    private final ServerSocket front;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "iot-broker-standin");
        t.setDaemon(true);
        return t;
    });

    private IotBroker(CloudStandIn cloud, int wssPort, int mqttPort) throws Exception {
        this.cloud = cloud;
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", String.valueOf(mqttPort));
        config.setProperty("websocket_port", "disabled");
        config.setProperty("allow_anonymous", "true");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("telemetry_enabled", "false");
        broker.startServer(new MemoryConfig(config));
        // Moquette notes the port it bound on its own event loop, a moment after startServer returns; until then it says 0.
        // Its port map is a plain HashMap, so a read while the event loop writes it can throw; that read is tried again.
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            try {
                if (broker.getPort() != 0) break;
            } catch (java.util.ConcurrentModificationException writing) {
                // the event loop is writing the port now
            }
            Thread.sleep(10);
        }
        front = cloud.serverTls().getServerSocketFactory().createServerSocket(wssPort, 50, InetAddress.getLoopbackAddress());
        pool.execute(this::acceptLoop);
    }

    /**
     * Starts the cloud stand-in (CloudStandIn.startHere) and, once per class loader, the broker: its front door on
     * loopback port 443 (the port the library dials; binding it needs root or CAP_NET_BIND_SERVICE), Moquette on a
     * free port.
     */
    public static synchronized IotBroker startHere() throws Exception {
        CloudStandIn cloud = CloudStandIn.startHere();
        if (running == null) {
            running = new IotBroker(cloud, 443, 0);
        }
        return running;
    }

    /** By hand: java cloud.standin.IotBroker [cloud port] [dir] [mqtt port]; the cloud stand-in runs in this JVM too. */
    public static void main(String[] args) throws Exception {
        CloudStandIn cloud = new CloudStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 18443,
                args.length > 1 ? Path.of(args[1]) : Path.of("target", "cloud-standin"));
        running = new IotBroker(cloud, 443, args.length > 2 ? Integer.parseInt(args[2]) : 1883);
        System.out.println(String.join(" ", cloud.jvmSettings()) + " -Djdk.net.hosts.file=stubs/cloud/iot-hosts");
        System.out.println("MQTT for panels' cloud modules: 127.0.0.1:" + running.mqttPort());
        Thread.currentThread().join();
    }

    /** Moquette's plain MQTT port on loopback, where panels' cloud modules connect. */
    public int mqttPort() {
        return broker.getPort();
    }

    private void acceptLoop() {
        while (!front.isClosed()) {
            try {
                Socket s = front.accept();
                pool.execute(() -> serve(s));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            Request r = Request.read(in, null);
            if (r == null) {
                return;
            }
            String key = r.headers.get("sec-websocket-key");
            try {
                if (!r.path.equals("/mqtt") || key == null || !"websocket".equalsIgnoreCase(r.headers.get("upgrade"))) {
                    throw new AwsError(404, "NotFoundException", "Not a WebSocket upgrade to /mqtt");
                }
                String identityId = cloud.identity.checkPresigned(r, "iotdata");
                if (S3Iot.POLICIES.stream().noneMatch(p -> cloud.s3Iot.isAttached(p, identityId))) {
                    throw new AwsError(403, "ForbiddenException", "No IoT policy is attached to " + identityId);
                }
            } catch (AwsError e) {
                e.toResponse().write(out);
                return;
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + WS_GUID).getBytes(StandardCharsets.US_ASCII)));
            String protocol = r.headers.get("sec-websocket-protocol");
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                    + accept + "\r\n" + (protocol == null ? "" : "Sec-WebSocket-Protocol: " + protocol.split(",")[0].trim() + "\r\n")
                    + "\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            try (Socket mqtt = new Socket(InetAddress.getLoopbackAddress(), mqttPort())) {
                pool.execute(() -> brokerToClient(mqtt, s));
                clientToBroker(new DataInputStream(in), mqtt.getOutputStream(), out);
            }
        } catch (Exception e) {
            // the app or the broker closed the link
        }
    }

    /** The client's frames (masked) carry MQTT bytes: each data frame's payload goes to the broker. */
    private static void clientToBroker(DataInputStream in, OutputStream broker, OutputStream client) throws IOException {
        while (true) {
            int head = in.read();
            if (head < 0) {
                return;
            }
            int second = in.readUnsignedByte();
            long length = second & 0x7F;
            length = length == 126 ? in.readUnsignedShort() : length == 127 ? in.readLong() : length;
            byte[] mask = new byte[4];
            if ((second & 0x80) != 0) {
                in.readFully(mask);
            }
            byte[] payload = new byte[(int) length];
            in.readFully(payload);
            for (int i = 0; i < payload.length; i++) {
                payload[i] ^= mask[i % 4];
            }
            int opcode = head & 0x0F;
            if (opcode == 8) {
                frame(client, 8, payload, payload.length);
                return;
            } else if (opcode == 9) {
                frame(client, 10, payload, payload.length);
            } else if (opcode <= 2) {
                broker.write(payload);
                broker.flush();
            }
        }
    }

    /** The broker's bytes go to the client as binary frames, as they come. */
    private static void brokerToClient(Socket mqtt, Socket client) {
        byte[] buffer = new byte[8192];
        try (Socket c = client) {
            InputStream in = mqtt.getInputStream();
            int n;
            while ((n = in.read(buffer)) > 0) {
                frame(c.getOutputStream(), 2, buffer, n);
            }
        } catch (IOException e) {
            // closed
        }
    }

    private static void frame(OutputStream out, int opcode, byte[] data, int n) throws IOException {
        ByteArrayOutputStream f = new ByteArrayOutputStream(n + 10);
        f.write(0x80 | opcode);
        if (n < 126) {
            f.write(n);
        } else if (n < 65536) {
            f.write(126);
            f.write(n >> 8);
            f.write(n);
        } else {
            f.write(127);
            for (int shift = 56; shift >= 0; shift -= 8) {
                f.write((int) ((long) n >> shift));
            }
        }
        f.write(data, 0, n);
        synchronized (out) {
            out.write(f.toByteArray());
            out.flush();
        }
    }
}
