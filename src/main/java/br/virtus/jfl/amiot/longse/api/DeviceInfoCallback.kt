/*
 * Completes a CompletableFuture with a status flag and the device model, both parsed from the
 * reply's "data" object. Errors and parse failures complete it with (false, ""), so a failed
 * request never leaves the future pending.
 */
package br.virtus.jfl.amiot.longse.api

import com.fenlenia.lsplat.lsdk.core.interf.LSCallback
import org.json.JSONObject
import java.util.concurrent.CompletableFuture

class DeviceInfoCallback(
    private val future: CompletableFuture<Pair<Boolean, String>>
) : LSCallback<String> {
    override fun onError(p0: Int, p1: String?) {
        future.complete(Pair(false, ""))
    }

    override fun onSuccess(p0: String?) {
        try {
            val response = p0 as String?
            val data = response?.let { responseData ->
                JSONObject(responseData).get("data")
            } as JSONObject

            val deviceStatusVer = data.getString("device_status")
            // For example, a device_status of "1" gives true and "0" gives false, while a
            // non-numeric value falls into the catch.
            val isDeviceStatus = deviceStatusVer.toInt() == 1
            val deviceMode = data.getString("device_model")

            future.complete(Pair(isDeviceStatus, deviceMode))
        } catch (e: Exception) {
            future.complete(Pair(false, ""))
        }
    }
}
