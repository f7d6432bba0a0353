// Stand-in for the EZVIZ open platform (open.ezviz.example, the area domain the app's dvr/subaccount/token hands out): the devices that exist, which DVR sub-account holds each (as the app's cloud left them), and the platform's device, PTZ and recording queries that the EZVIZ SDK stand-in makes with a sub-account's access token.
package cloud.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import cloud.standin.CloudStandIn.Request;
import cloud.standin.CloudStandIn.Response;

/**
 * A device exists once a test declares it (as a user has it at hand: serial, verification code,
 * channels); the app's cloud binds it to a sub-account on POST dvr/device and frees it on
 * DELETE dvr/device or DELETE dvr/subaccount/permission. Replies are the platform's:
 * {"code":"200","msg":...,"data":...}; 10002 bad token, 20002 no such device, 20007 offline,
 * 20018 not on this account.
 */
public final class Ezviz {
    static final String HOST = "open.ezviz.example";

    /** One device: what it is, and what it has seen (PTZ moves, recordings on its disk). */
    public static final class Dvr {
        public final String serial;
        public final String verifyCode;
        public final int channels;
        public volatile String name;
        public volatile boolean online = true;
        public final String type;
        /** PTZ moves as "start|stop <direction> channel <n>", in order. */
        public final List<String> ptz = new CopyOnWriteArrayList<>();
        /** Recordings on the device's storage: channel, start and end (epoch ms). */
        final List<long[]> recordings = new CopyOnWriteArrayList<>();

        Dvr(String serial, String verifyCode, int channels, String type) {
            this.serial = serial;
            this.verifyCode = verifyCode;
            this.channels = channels;
            this.type = type;
            this.name = type + " " + serial;
        }

        /** A recording the device made on one channel. */
        public Dvr record(int channel, long start, long end) {
            recordings.add(new long[]{channel, start, end});
            return this;
        }

        String channelName(int channel) {
            return "Camera " + channel;
        }
    }

    private final Map<String, Dvr> devices = new ConcurrentHashMap<>();
    private final Rest rest;

    Ezviz(Rest rest) {
        this.rest = rest;
    }

    /** A test's own call: a device with this serial and verification code exists (online, with these channels). */
    public Dvr addDevice(String serial, String verifyCode, int channels) {
        Dvr d = new Dvr(serial, verifyCode, channels, channels > 1 ? "DVR" : "IPC");
        devices.put(serial, d);
        return d;
    }

    public Dvr device(String serial) {
        return devices.get(serial);
    }

    static String md5Hex(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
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
        List<String> held = rest.devicesOfToken(in.get("accessToken"));
        if (held == null) {
            return reply("10002", "accessToken expired or invalid", null);
        }
        String path = r.path.replaceAll("/+$", "");
        if (path.equals("/api/lapp/device/list")) {
            int start = intOf(in.get("pageStart"), 0);
            int size = intOf(in.get("pageSize"), 10);
            JsonArray data = new JsonArray();
            List<String> serials = new ArrayList<>(held);
            for (int i = start * size; i < Math.min(serials.size(), (start + 1) * size); i++) {
                Dvr d = devices.get(serials.get(i));
                if (d != null) {
                    data.add(info(d));
                }
            }
            return reply("200", "Operation succeeded", data);
        }
        String serial = in.get("deviceSerial");
        Dvr d = serial == null ? null : devices.get(serial);
        if (d == null) {
            return reply("20002", "Device does not exist", null);
        }
        if (!held.contains(serial)) {
            return reply("20018", "The user does not own this device", null);
        }
        switch (path) {
            case "/api/lapp/device/info": {
                JsonObject o = info(d);
                o.addProperty("encryptPwd", md5Hex(md5Hex(d.verifyCode)));
                return reply("200", "Operation succeeded", o);
            }
            case "/api/lapp/device/name/update":
                d.name = in.getOrDefault("deviceName", d.name);
                return reply("200", "Operation succeeded", null);
            case "/api/lapp/device/ptz/start":
            case "/api/lapp/device/ptz/stop": {
                int channel = intOf(in.get("channelNo"), 1);
                if (channel < 1 || channel > d.channels) {
                    return reply("20014", "Channel does not exist", null);
                }
                if (!d.online) {
                    return reply("20007", "Device offline", null);
                }
                d.ptz.add((path.endsWith("start") ? "start " : "stop ") + in.get("direction") + " channel " + channel);
                return reply("200", "Operation succeeded", null);
            }
            case "/api/lapp/video/by/time": {
                if (!d.online) {
                    return reply("20007", "Device offline", null);
                }
                int channel = intOf(in.get("channelNo"), 1);
                long from = Long.parseLong(in.getOrDefault("startTime", "0"));
                long to = Long.parseLong(in.getOrDefault("endTime", String.valueOf(Long.MAX_VALUE)));
                JsonArray data = new JsonArray();
                for (long[] rec : d.recordings) {
                    if (rec[0] == channel && rec[2] > from && rec[1] < to) {
                        JsonObject o = new JsonObject();
                        o.addProperty("startTime", Math.max(rec[1], from));
                        o.addProperty("endTime", Math.min(rec[2], to));
                        o.addProperty("recType", 2);
                        data.add(o);
                    }
                }
                return reply("200", "Operation succeeded", data);
            }
            default:
                return reply("10001", "Unknown API " + path, null);
        }
    }

    private static JsonObject info(Dvr d) {
        JsonObject o = new JsonObject();
        o.addProperty("deviceSerial", d.serial);
        o.addProperty("deviceName", d.name);
        o.addProperty("deviceType", d.type);
        o.addProperty("status", d.online ? 1 : 0);
        o.addProperty("isEncrypt", 1);
        o.addProperty("cameraNum", d.channels);
        o.addProperty("supportRelaySpeed", true);
        return o;
    }

    /** The channels of a held device as the app's cloud lists them (dvr/camera). */
    JsonArray cameras(Dvr d) {
        JsonArray data = new JsonArray();
        for (int ch = 1; ch <= d.channels; ch++) {
            JsonObject cam = new JsonObject();
            cam.addProperty("deviceSerial", d.serial);
            cam.addProperty("ipcSerial", d.serial);
            cam.addProperty("channelNo", ch);
            cam.addProperty("deviceName", d.name);
            cam.addProperty("channelName", d.channelName(ch));
            cam.addProperty("status", d.online ? 1 : 0);
            cam.addProperty("isShared", 0);
            cam.addProperty("picUrl", "");
            cam.addProperty("isEncrypt", 1);
            cam.addProperty("videoLevel", 2);
            cam.addProperty("audioLevel", false);
            cam.addProperty("relatedIpc", false);
            data.add(cam);
        }
        return data;
    }

    private static int intOf(String v, int fallback) {
        try {
            return v == null ? fallback : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Response reply(String code, String msg, com.google.gson.JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", data);
        }
        return Response.json(200, "application/json", o);
    }
}
