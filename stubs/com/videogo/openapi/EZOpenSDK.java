// Stand-in for the EZVIZ Open SDK entry point (outside SDK, no registry serves it): holds the app key and access token and asks the EZVIZ open platform (the area domain EzvizAPI holds) for the account's devices, names and PTZ, as the SDK does; it keeps no devices of its own.
package com.videogo.openapi;

import android.app.Application;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZDeviceInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class EZOpenSDK {
    private static EZOpenSDK instance;
    private static boolean logEnabled;
    private static boolean p2pEnabled = true;

    private final EZAccessToken accessToken = new EZAccessToken();
    private String appKey = "";
    private Application application;

    /**
     * Only stored here and never read, so no SDK log is written, while the SDK turns its own
     * logging on or off with it.
     */
    public static void showSDKLog(boolean show) {
        logEnabled = show;
    }

    /**
     * Only stored and never read, so nothing changes how a stream is reached, while the SDK
     * switches its P2P connections with it.
     */
    public static void enableP2P(boolean enable) {
        p2pEnabled = enable;
    }

    /**
     * Always true here, whereas the SDK's init loads its native parts and can report false on
     * failure; the application is kept but not used.
     */
    public static synchronized boolean initLib(Application application, String appKey) {
        if (instance == null) instance = new EZOpenSDK();
        instance.application = application;
        instance.appKey = appKey == null ? "" : appKey;
        return true;
    }

    public static synchronized EZOpenSDK getInstance() {
        if (instance == null) instance = new EZOpenSDK();
        return instance;
    }

    public void setAccessToken(String token) {
        accessToken.setAccessToken(token);
    }

    public EZAccessToken getEzAccessToken() {
        return accessToken;
    }

    void checkSession() throws BaseException {
        if (appKey.isEmpty()) throw new BaseException("SDK not initialised", 10002);
        if (accessToken.getAccessToken().isEmpty()) throw new BaseException("access token missing", 400902);
    }

    /** One platform call (form POST with the access token); the reply's data, or the platform's code as an SDK error (100000 + code). */
    Object call(String path, String... params) throws BaseException {
        checkSession();
        StringBuilder form = new StringBuilder("accessToken=").append(encode(accessToken.getAccessToken()));
        for (int i = 0; i + 1 < params.length; i += 2) {
            form.append('&').append(params[i]).append('=').append(encode(params[i + 1]));
        }
        String text;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(EzvizAPI.getInstance().getAreaDomain() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                if (in != null) in.transferTo(b);
                text = b.toString("UTF-8");
            }
            JSONObject reply = new JSONObject(text);
            int code = Integer.parseInt(reply.optString("code", "0"));
            if (code != 200) throw new BaseException(reply.optString("msg"), 100000 + code);
            return reply.opt("data");
        } catch (BaseException e) {
            throw e;
        } catch (Exception e) {
            throw new BaseException("network: " + e, 400031);
        }
    }

    private static String encode(String v) {
        return URLEncoder.encode(v == null ? "" : v, StandardCharsets.UTF_8);
    }

    static EZDeviceInfo deviceInfo(JSONObject o) {
        return new EZDeviceInfo(o.optString("deviceSerial"), o.optString("deviceName"), o.optString("deviceType"),
                o.optInt("status"), o.optInt("isEncrypt"), o.optInt("cameraNum", 1), o.optBoolean("supportRelaySpeed"));
    }

    /** The platform's record of one device on the account (status, channels, hashed verification code). */
    public JSONObject deviceRecord(String serial) throws BaseException {
        return (JSONObject) call("/api/lapp/device/info", "deviceSerial", serial);
    }

    EZDeviceInfo device(String serial) throws BaseException {
        return deviceInfo(deviceRecord(serial));
    }

    public List<EZDeviceInfo> getDeviceList(int pageStart, int pageSize) throws BaseException {
        Object data = call("/api/lapp/device/list", "pageStart", String.valueOf(pageStart), "pageSize", String.valueOf(pageSize));
        List<EZDeviceInfo> list = new ArrayList<>();
        if (data instanceof JSONArray) {
            JSONArray a = (JSONArray) data;
            for (int i = 0; i < a.length(); i++) list.add(deviceInfo(a.optJSONObject(i)));
        }
        return list;
    }

    public boolean setDeviceName(String serial, String name) throws BaseException {
        call("/api/lapp/device/name/update", "deviceSerial", serial, "deviceName", name);
        return true;
    }

    public boolean controlPTZ(String serial, int cameraNo, EZConstants.EZPTZCommand command,
                              EZConstants.EZPTZAction action, int speed) throws BaseException {
        String path = action == EZConstants.EZPTZAction.EZPTZActionSTART ? "/api/lapp/device/ptz/start" : "/api/lapp/device/ptz/stop";
        call(path, "deviceSerial", serial, "channelNo", String.valueOf(cameraNo), "direction", String.valueOf(command.direction),
                "speed", String.valueOf(speed));
        return true;
    }
}
