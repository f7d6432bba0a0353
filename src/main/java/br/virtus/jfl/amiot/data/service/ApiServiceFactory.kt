/*
 * Creates Retrofit service proxies for a base URL, reusing one Retrofit instance until a different
 * URL is requested. Each rebuild makes a new OkHttp client with body logging and an
 * AccessTokenAuthenticator. As a result, authentication challenges from these services go through
 * the token retry logic.
 */
package br.virtus.jfl.amiot.data.service

import androidx.annotation.Keep
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Keep
class ApiServiceFactory(
    private val authenticationServiceHolder: AuthenticationServiceHolder
) {

    private var factoryInstance: Retrofit? = null
    private var baseUrl = ""
    /**
     * Starts as true, so the first call builds an instance even when the requested URL equals the
     * initial one.
     */
    private var baseUrlHasChanged = true

    fun <T> createService(clazz: Class<T>, endpoint: String): T {
        return getFactory(endpoint).create(clazz)
    }

    private fun getFactory(): Retrofit {
        // For example, calls with URL A, then A, then B build twice. The second A reuses the
        // instance; B raises the flag in getFactory(baseUrl) and causes a rebuild.
        if (factoryInstance == null || baseUrlHasChanged) {
            val interceptor = HttpLoggingInterceptor()
            val builder = OkHttpClient.Builder()

            interceptor.level = HttpLoggingInterceptor.Level.BODY

            builder.addInterceptor(interceptor)
            builder.authenticator(AccessTokenAuthenticator(authenticationServiceHolder))

            factoryInstance = Retrofit.Builder().apply {
                baseUrl(this@ApiServiceFactory.baseUrl)
                addConverterFactory(GsonConverterFactory.create())
                client(builder.build())
            }.build()
        }

        // Cleared after every call, so the next call with the same URL reuses the instance.
        baseUrlHasChanged = false
        return factoryInstance!!
    }

    private fun getFactory(baseUrl: String): Retrofit {
        if (this.baseUrl != baseUrl) {
            this.baseUrlHasChanged = true
            this.baseUrl = baseUrl
        }
        return getFactory()
    }
}
