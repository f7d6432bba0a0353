// Stand-in for a part of the Longse camera SDK (outside SDK, no registry serves it): the channel info an NVR answers, kept as the JSON the device sent.
package com.fenlenia.lsplat.btv.player.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class NvrChannelInfo {
    private final JSONObject json;

    private NvrChannelInfo(JSONObject json) {
        this.json = json;
    }

    /** null when the text is no JSON object. */
    public static NvrChannelInfo parse(String data) {
        if (data == null) return null;
        try {
            return new NvrChannelInfo(new JSONObject(data));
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
