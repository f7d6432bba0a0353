/*
 * Contract for saving and loading CFTV credentials.
 */
package br.virtus.jfl.amiot.data.datasource

interface AuthCFTVDataSource {
    fun storeCFTVCredentials(credentials: CFTVCredentials)
    fun fetchCFTVCredentials():CFTVCredentials
}
