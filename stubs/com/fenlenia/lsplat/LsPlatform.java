// Stand-in for a part of the Longse camera SDK (outside SDK): what the SDK's native core learns from the Longse platform about a device it opens a session with (whether the credentials open it, its recordings); the native stand-in (libLsBitdogCloudAppSdk) asks here, and this asks the Longse cloud (longse.cloud.url) over HTTP.
package com.fenlenia.lsplat;

import com.fenlenia.lsplat.lsdk.core.mode.Result;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class LsPlatform {
    private LsPlatform() {
    }

    /** The session answer for these device credentials: 0 opened, 401 refused, 400 offline, 404 unknown; 10001 no answer. */
    public static int session(String deviceId, String username, String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("device_id", deviceId);
        params.put("dev_username", username);
        params.put("dev_passwd", password);
        Result result = new BtvHttpRequest().post("p2p/session", params, 0);
        if (result.getExecResult() != 0) return result.getExecResult();
        Object answer = result.getObj();
        return answer instanceof JSONObject ? ((JSONObject) answer).optInt("code", 10001) : 10001;
    }

    /** The device's recordings on one channel (0-based) that overlap [start, end] (epoch milliseconds), as the SDK lists them. */
    public static String records(String deviceId, int channel, long start, long end) {
        Map<String, Object> params = new HashMap<>();
        params.put("device_id", deviceId);
        params.put("channel_id", channel);
        params.put("start_time", start);
        params.put("end_time", end);
        Result result = new BtvHttpRequest().post("p2p/records", params, 0);
        Object answer = result.getObj();
        JSONArray data = answer instanceof JSONObject ? ((JSONObject) answer).optJSONArray("data") : null;
        return data == null ? "[]" : data.toString();
    }
}
