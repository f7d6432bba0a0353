// Stand-in for a part of the Longse camera SDK (outside SDK, no registry serves it): the attributes of a face, kept as the device sent them.
package com.fenlenia.lsplat.btv.player.bean;

import org.json.JSONObject;

public class FaceAttrInfo {
    private final JSONObject attributes;

    private FaceAttrInfo(JSONObject attributes) {
        this.attributes = attributes;
    }

    public static FaceAttrInfo prease(JSONObject json) {
        return json == null ? null : new FaceAttrInfo(json);
    }

    @Override
    public String toString() {
        return attributes.toString();
    }
}
