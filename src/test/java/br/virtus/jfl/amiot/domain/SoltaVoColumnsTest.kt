/*
 * Checks how the station entity derives its serial number and how it stores its camera lists. A
 * whitespace-only serial falls back to the IoT serial through both the property and the getter.
 * The video device list is written as a JSON array string and read back, and the entity-to-camera
 * map reads back its lists.
 */
package br.virtus.jfl.amiot.domain

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The station's serial and camera columns, as the data layer reads and writes them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SoltaVoColumnsTest {
    @Test
    fun blankSerialFallsBackToTheCloudSerialAndCameraListsRoundTripThroughTheirColumns() {
        val station = SoltaVo()
        station.iotSerialNumber = "IOT123"
        // A serial of a single space counts as blank, so both reads below return iotSerialNumber.
        station.serialNumber = " "
        assertEquals("IOT123", station.serialNumber)
        assertEquals("IOT123", station.getSerialNumber())

        station.associatedVideoDevices = arrayListOf("DVR1")
        station.entityCameraAssociations = mapOf("zone_1" to arrayListOf("cam_2"))
        // The list is kept as a JSON array string column, and the property reads it back as a
        // list.
        assertEquals("[\"DVR1\"]", station.getAssociatedVideoDevicesString())
        assertEquals(listOf("DVR1"), station.associatedVideoDevices)
        assertEquals(listOf("cam_2"), station.entityCameraAssociations!!["zone_1"])
    }
}
