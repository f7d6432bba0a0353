package br.virtus.jfl.amiot.ui.cftvmanager

import java.util.ArrayList

/**
 * Maps QR codes whose parts hold the password at index 1,
 * the serial at index 2 and the username at index 3.
 */
internal class CFTVDeviceInfoMapper(private val parts: List<String>) : CFTVQrCodeResult {
    /**
     * parts needs at least four entries; index 0 is unused, and a serial under 6 characters
     * becomes "".
     */
    override fun toCodeData(): CFTVQrCodeData {
        return CFTVQrCodeData(
            model = parts[1] ?: "",
            serialNumber = normalizeSerial(parts[2]),
            registrationCode = parts[3] ?: "",
        )
    }
}
