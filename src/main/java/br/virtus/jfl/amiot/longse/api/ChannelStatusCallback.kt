/*
 * Bridges an LSCallback string reply into a suspended coroutine, resuming it with true only when
 * the reply's channelLinkStatus parses to 1.
 */
package br.virtus.jfl.amiot.longse.api

import com.fenlenia.lsplat.lsdk.core.interf.LSCallback
import kotlinx.coroutines.CancellableContinuation
import org.json.JSONObject
import kotlin.coroutines.resume

class ChannelStatusCallback(
    private val cont: CancellableContinuation<Boolean>
) : LSCallback<String> {
    override fun onSuccess(p0: String?) {
        val response = p0 as String?

        if (cont.isActive) {
            // A null reply, a missing key, bad JSON or a non-numeric value all yield false instead
            // of throwing.
            val channelStatus = try {
                val responseData = if (response == null) null else JSONObject(response)
                responseData?.getString("channelLinkStatus")?.toInt() == 1
            } catch (_: Exception) {
                false
            }

            cont.resume(channelStatus)
        }
    }

    override fun onError(p0: Int, p1: String?) {
        if (cont.isActive) cont.resume(false)
    }
}
