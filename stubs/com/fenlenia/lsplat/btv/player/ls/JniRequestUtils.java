// Stand-in for a part of the Longse camera SDK (outside SDK, no registry serves it): turns a request map into the JSON text the native side reads.
package com.fenlenia.lsplat.btv.player.ls;

import org.json.JSONObject;

import java.util.Map;

final class JniRequestUtils {
    private JniRequestUtils() {
    }

    static String getRequestToJni(Map<?, ?> request) {
        return request == null ? "{}" : new JSONObject(request).toString();
    }
}
