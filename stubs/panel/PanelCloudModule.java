// Stand-in for a panel's cloud module: an MQTT client of the IoT broker that takes the app's frames from the station's
// request topic, passes each to the panel over its loopback TCP port, and publishes the panel's reply on the app's topic.
package panel;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * The app publishes on cmd/<line>/<model>/<serial>/app/req the JSON {deviceId, serial, command, msg} with msg the
 * frame in hex, and listens on cmd/<line>/<model>/<serial>/app/<deviceId>/res for the same keys with msg the reply.
 * The module passes each frame as it is (no scrambling: start the panel raw) over one TCP link to a PanelStandIn,
 * opened again when the panel ended it, and answers with the panel's reply frame.
 */
public final class PanelCloudModule implements MqttCallback, AutoCloseable {
    private final int group;
    private final int panelPort;
    private final MqttClient client;
    private final ExecutorService relay = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "panel-cloud-module");
        t.setDaemon(true);
        return t;
    });
    private Socket link;

    /** Connects to the broker's MQTT port on loopback and subscribes to the request topic of the panel [serial]. */
    public PanelCloudModule(String serial, int group, int panelPort, int mqttPort) throws MqttException {
        this.group = group;
        this.panelPort = panelPort;
        client = new MqttClient("tcp://127.0.0.1:" + mqttPort, "panel-" + serial, new MemoryPersistence());
        client.setCallback(this);
        client.connect();
        client.subscribe("cmd/+/+/" + serial + "/app/req", 0);
    }

    /** By hand: java panel.PanelCloudModule serial group panelPort mqttPort (the panel started raw). */
    public static void main(String[] args) throws Exception {
        new PanelCloudModule(args[0], Integer.parseInt(args[1]), Integer.parseInt(args[2]), Integer.parseInt(args[3]));
        Thread.currentThread().join();
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        byte[] payload = message.getPayload();
        relay.execute(() -> answer(topic, payload));
    }

    private void answer(String topic, byte[] payload) {
        try {
            JsonObject request = JsonParser.parseString(new String(payload, StandardCharsets.UTF_8)).getAsJsonObject();
            String hex = request.get("msg").getAsString();
            byte[] frame = new byte[hex.length() / 2];
            for (int i = 0; i < frame.length; i++) {
                frame[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            byte[] reply = exchange(frame);
            if (reply == null) {
                return;
            }
            StringBuilder out = new StringBuilder();
            for (byte b : reply) {
                out.append(String.format(Locale.ROOT, "%02X", b & 0xFF));
            }
            JsonObject response = request.deepCopy();
            response.addProperty("msg", out.toString());
            String deviceId = request.get("deviceId").getAsString();
            client.publish(topic.substring(0, topic.length() - "req".length()) + deviceId + "/res",
                    response.toString().getBytes(StandardCharsets.UTF_8), 0, false);
        } catch (Exception e) {
            // a malformed request or a lost broker: the app's own timeout tells the user
        }
    }

    /** Sends the frame to the panel and reads its reply (groups 4 and 6 carry their length at byte 1); null if none. */
    private byte[] exchange(byte[] frame) throws IOException {
        for (int attempt = 0; attempt < 2; attempt++) {
            if (link == null) {
                link = new Socket(InetAddress.getLoopbackAddress(), panelPort);
            }
            link.getOutputStream().write(frame);
            InputStream in = link.getInputStream();
            byte[] buffer = new byte[4096];
            int n = in.read(buffer);
            while (n > 1 && (group == 4 || group == 6) && n < (buffer[1] & 0xFF)) {
                int more = in.read(buffer, n, buffer.length - n);
                if (more < 0) {
                    break;
                }
                n += more;
            }
            if (n > 0) {
                return Arrays.copyOf(buffer, n);
            }
            // The panel ended the session (say after a refused password): the next frame opens a new one.
            link.close();
            link = null;
        }
        return null;
    }

    @Override
    public void connectionLost(Throwable cause) {
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    @Override
    public void close() throws Exception {
        relay.shutdownNow();
        client.disconnect();
        client.close();
        if (link != null) {
            link.close();
        }
    }
}
