/*
 * Wraps the SDK's web request and device-attribute calls. getDeviceInfo hands the raw reply to
 * callbacks, getCameraStatus awaits a parsed status and model under a timeout, and
 * getChannelStatus suspends until a channel's link status arrives or its time budget runs out.
 */
package br.virtus.jfl.amiot.longse.api

import com.fenlenia.lsplat.HsDeviceCenter
import com.fenlenia.lsplat.HsDeviceControl
import com.fenlenia.lsplat.btv.data.LSChannel
import com.fenlenia.lsplat.lsdk.core.interf.LSCallback
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.future.await
import java.util.concurrent.CompletableFuture

fun getDeviceInfo(
    deviceSerial: String,
    successCallback: (String) -> Unit,
    errorCallback: (Int, String?) -> Unit
) {
    val params = mutableMapOf<String, Any>("device_id" to deviceSerial)
    HsDeviceCenter.getInstance().webRequest(
        "https://www.bitdog.com/as/account/getDeviceInfoByDid",
        "",
        params,
        object : LSCallback<String> {
            override fun onSuccess(p0: String?) {
                // The cast throws if the reply is null.
                successCallback(p0 as String)
            }

            override fun onError(p0: Int, p1: String?) {
                errorCallback(p0, p1)
            }
        }
    )
}

suspend fun getCameraStatus(deviceSerial: String): Pair<Boolean, String> {
    val apiUrl = "https://www.bitdog.com/as/" + "account/getDeviceInfoByDid"
    val params = mutableMapOf<String, Any>("device_id" to deviceSerial)

    // If no reply arrives within 30 seconds, the block yields null and the caller gets (false,
    // "").
    return withTimeoutOrNull(30000L) {
        val future = CompletableFuture<Pair<Boolean, String>>()
        HsDeviceCenter.getInstance().webRequest(apiUrl, "", params, DeviceInfoCallback(future))
        future.await()
    } ?: Pair(false, "")
}

suspend fun LSChannel.getChannelStatus(delaySleep: Long): Boolean {
    val channelData = this
    return try {
        withTimeout(delaySleep) {
            // Stagger requests by channel pair to avoid flooding the device
            delay(channelData.channel.div(2).times(800L))

            suspendCancellableCoroutine { continuation ->
                HsDeviceControl.getInstance().getDeviceAttr(
                    channelData,
                    ChannelStatusCallback(continuation)
                )
            }
        }

    } catch (_: TimeoutCancellationException) {
        // A timeout, including one hit during the stagger delay, reads as false.
        false
    }
}
