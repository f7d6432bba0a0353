package br.virtus.jfl.amiot.ui.maincameras.livepreview

/**
 * Both fields are private and nullable, yet still appear in equals and toString.
 */
data class InhibitZone(
    private val partition: Partition?,
    private val zone: Zone?
) : Action()
