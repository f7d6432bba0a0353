/*
 * Builds CFTVQrCodeData from the first two parts as model and serialNumber, with an empty
 * registrationCode. A list with fewer than two parts throws.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

/**
 * Maps QR codes with format:
 * [username, password]
 */
internal class CFTVCredentialsMapper(private val parts: List<String>) : CFTVQrCodeResult {
    override fun toCodeData(): CFTVQrCodeData {
        return CFTVQrCodeData(
            model = parts[0] ?: "",
            serialNumber = parts[1] ?: "",
            registrationCode = ""
        )
    }
}
