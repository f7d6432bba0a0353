/*
 * Saves and loads CFTV credentials for the active account, using the context and account email
 * from ApplicationDataProvider.
 */
package br.virtus.jfl.amiot.data.datasource

import android.content.Context

import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.amiot.utils.AccountUtils

class AuthCFTVDataSourceImpl(private val appProvider: ApplicationDataProvider) : AuthCFTVDataSource {

    /**
     * Reads JSON from the APP_SETTINGS preferences under a key suffixed with the active account
     * email. A missing entry falls back to the JSON of blank credentials, and any parsing error
     * returns those same blank credentials.
     */
    override fun fetchCFTVCredentials(): CFTVCredentials {
        val context = appProvider.context
        val defaultAccount = appProvider.activeAccountEmail
        val defaultCredentials = CFTVCredentialsImpl("", "", "", "", 0, "")
        return try {
            with(CFTVCredentialsImpl) {
                context.getSharedPreferences("APP_SETTINGS",
                    Context.MODE_PRIVATE
                ).getString(
                    "pref_cftv_credentials_" + defaultAccount,
                    defaultCredentials.toJSONString()
                )!!.toCFTVCredentials()
            }
        } catch (e: Exception) {
            defaultCredentials
        }
    }

    /**
     * Writing is delegated to AccountUtils, passing the same context and account email.
     */
    override fun storeCFTVCredentials(credentials: CFTVCredentials) {
        AccountUtils.saveCftvCredentials(
            appProvider.context,
            appProvider.activeAccountEmail,
            credentials
        )
    }
}
