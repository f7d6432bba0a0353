package br.virtus.jfl.amiot.ui.maincameras.livepreview

import br.virtus.jfl.amiot.domain.Partition
import br.virtus.jfl.amiot.domain.Zone

/**
 * Both fields are private and nullable, yet still appear in equals and toString.
 */
data class InhibitZone(
    private val partition: Partition?,
    private val zone: Zone?
) : Action()
