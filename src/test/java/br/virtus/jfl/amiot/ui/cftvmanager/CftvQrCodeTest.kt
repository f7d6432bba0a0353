package br.virtus.jfl.amiot.ui.cftvmanager

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Adding a DVR by QR code: the scanned text gives the serial (and code) the add form submits. */
class CftvQrCodeTest {

    @Test
    fun singleSerialHasNoRegistrationCode() {
        val data = CFTVQrCodeParser.parse("ABC123XYZ").toCodeData()
        assertEquals("ABC123XYZ", data.serialNumber)
        assertTrue(data.hasSerialNumber())
        assertTrue(!data.hasRegistrationCode())
    }

    @Test(expected = CFTVQrCodeParseException::class)
    fun blankTextIsRejected() {
        CFTVQrCodeParser.parse("   ")
    }
}
