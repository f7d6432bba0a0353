/*
 * Read-only session values returned by a CFTVSdkProvider, including a token and its expiry.
 */
package br.virtus.jfl.amiot.data.datasource

interface CFTVCredentials {
    val ownerEmail: String
    val tokenExpirationTime: Long
    val accountId: String
    val appKey: String
    val token: String
    val areaDomain: String
}
