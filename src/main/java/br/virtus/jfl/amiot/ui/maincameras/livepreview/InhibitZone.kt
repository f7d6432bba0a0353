package br.virtus.jfl.amiot.ui.maincameras.livepreview

import br.virtus.jfl.amiot.domain.Partition
import br.virtus.jfl.amiot.domain.Zone

/**
 * Both fields are nullable and appear in equals and toString.
 */
data class InhibitZone(
    val partition: Partition?,
    val zone: Zone?
) : Action()
