// Stand-in for the Longse/Bitdog cloud (www.bitdog.com/as/, the address longse.cloud.url overrides): the devices that exist (a test declares them as a user has them at hand: device id, user name and password, channels, recordings), the device lookup the app makes (account/getDeviceInfoByDid) and what the SDK's native core learns when it opens a session with a device (p2p/session, p2p/records).
package cloud.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import cloud.standin.CloudStandIn.Request;
import cloud.standin.CloudStandIn.Response;

/** Answers {"code":0,...}; an unknown device gets HTTP 404. */
public final class Longse {
    static final String HOST = "www.bitdog.com";

    /** One camera or NVR. */
    public static final class Device {
        public final String id;
        public final String username;
        public final String password;
        public final int channels;
        public volatile boolean online = true;
        /** Recordings on the device: channel (0-based), start and end in epoch milliseconds (as the SDK sends and reads them). */
        final List<long[]> recordings = new CopyOnWriteArrayList<>();

        Device(String id, String username, String password, int channels) {
            this.id = id;
            this.username = username;
            this.password = password;
            this.channels = channels;
        }

        /** A recording the device made on one channel (0-based), start and end in epoch milliseconds. */
        public Device record(int channel, long start, long end) {
            recordings.add(new long[]{channel, start, end});
            return this;
        }

        String model() {
            return channels > 1 ? "NVR_" + channels : "IPC";
        }
    }

    private final Map<String, Device> devices = new ConcurrentHashMap<>();

    /** A test's own call: a device with this id and these credentials exists (online). */
    public Device addDevice(String id, String username, String password, int channels) {
        Device d = new Device(id, username, password, channels);
        devices.put(id, d);
        return d;
    }

    Response handle(Request r) {
        Map<String, String> in = new LinkedHashMap<>(r.query);
        for (String pair : r.bodyText().split("&")) {
            int e = pair.indexOf('=');
            if (e > 0) {
                in.put(URLDecoder.decode(pair.substring(0, e), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(e + 1), StandardCharsets.UTF_8));
            }
        }
        Device d = devices.get(in.getOrDefault("device_id", ""));
        if (d == null) {
            return reply(404, 404, null);
        }
        switch (r.path.replaceAll("/+$", "")) {
            case "/as/account/getDeviceInfoByDid": {
                JsonObject data = new JsonObject();
                data.addProperty("device_id", d.id);
                data.addProperty("device_status", d.online ? "1" : "0");
                data.addProperty("device_model", d.model());
                data.addProperty("channel_num", d.channels);
                return reply(200, 0, data);
            }
            case "/as/p2p/session": {
                int code = !d.online ? 400
                        : d.username.equals(in.get("dev_username")) && d.password.equals(in.get("dev_passwd")) ? 0 : 401;
                return reply(200, code, null);
            }
            case "/as/p2p/records": {
                long channel = Long.parseLong(in.getOrDefault("channel_id", "0"));
                long from = Long.parseLong(in.getOrDefault("start_time", "0"));
                long to = Long.parseLong(in.getOrDefault("end_time", String.valueOf(Long.MAX_VALUE)));
                JsonArray data = new JsonArray();
                for (long[] rec : d.recordings) {
                    if (rec[0] == channel && rec[2] > from && rec[1] < to) {
                        JsonObject o = new JsonObject();
                        o.addProperty("start_time", Math.max(rec[1], from));
                        o.addProperty("end_time", Math.min(rec[2], to));
                        o.addProperty("file_type", 1);
                        data.add(o);
                    }
                }
                return reply(200, 0, data);
            }
            default:
                return reply(404, 404, null);
        }
    }

    private static Response reply(int status, int code, com.google.gson.JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", code == 0 ? "success" : "failed");
        if (data != null) {
            o.add("data", data);
        }
        return Response.json(status, "application/json", o);
    }
}
