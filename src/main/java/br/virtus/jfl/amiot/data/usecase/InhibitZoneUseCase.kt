/*
 * Passes a partition and zone to the repository's inhibit command; errors are not caught here.
 */
package br.virtus.jfl.amiot.data.usecase

import br.virtus.jfl.amiot.data.repository.SoltaVoCommandControlRepository
import br.virtus.jfl.amiot.domain.Partition
import br.virtus.jfl.amiot.domain.Zone

class InhibitZoneUseCase(val repo: SoltaVoCommandControlRepository) {

    fun perform(partition: Partition, zone: Zone) {
        return repo.inhibitZone(partition, zone)
    }
}
