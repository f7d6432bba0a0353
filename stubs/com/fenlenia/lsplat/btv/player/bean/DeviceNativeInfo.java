// Stand-in for a part of the Longse camera SDK (outside SDK, no registry serves it): the device info a device answers, kept as the JSON the device sent.
package com.fenlenia.lsplat.btv.player.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceNativeInfo {
    private final JSONObject json;

    private DeviceNativeInfo(JSONObject json) {
        this.json = json;
    }

    /** null when the text is no JSON object. */
    public static DeviceNativeInfo parse(String data) {
        if (data == null) return null;
        try {
            return new DeviceNativeInfo(new JSONObject(data));
        } catch (JSONException e) {
            return null;
        }
    }

    public JSONObject getJson() {
        return json;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
