/*
 * Concrete credentials data class, with companion extensions that turn a JSON string into it
 * through Gson and turn any CFTVCredentials back into JSON.
 */
package br.virtus.jfl.amiot.data.datasource

import androidx.annotation.Keep
import com.google.gson.Gson

@Keep
data class CFTVCredentialsImpl(override val ownerEmail: String, override val accountId: String,
                               override val appKey: String, override val token: String, override val tokenExpirationTime: Long,
                               override val areaDomain: String) : CFTVCredentials {
    companion object {
        @JvmStatic
        fun String.toCFTVCredentials() : CFTVCredentials {
            return Gson().fromJson(this, CFTVCredentialsImpl ::class.java)
        }

        @JvmStatic
        fun CFTVCredentials.toJSONString() : String {
            return Gson().toJson(this)
        }
    }
}
