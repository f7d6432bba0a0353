/*
 * Holds the zone screen's partition id, edit flag and devices, and lists a partition's zones from
 * the session's current station. `getVisibleZones` looks up `partitionId` there and copies that
 * partition's zones into a new list. On ECR_18_CLOUD stations it leaves out DISABLED zones. A null
 * id or a failing lookup yields an empty list.
 */
package br.virtus.jfl.amiot.ui.tabfragmentinner.zone

import androidx.lifecycle.ViewModel
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.SoltaVoModel
import br.virtus.jfl.amiot.domain.Device
import br.virtus.jfl.amiot.domain.Partition
import br.virtus.jfl.amiot.domain.Zone
import br.virtus.jfl.amiot.domain.ZoneStatus
import programming.SoltaVoSession

class ZoneListViewModel : ViewModel() {

    var partitionId: Int? = null
    val zones = ArrayList<Zone>()

    /**
     * Reads always return the session's station; a value assigned here is stored but never read back.
     */
    var soltaVo: SoltaVo? = null
        get() = SoltaVoSession.getInstance().getSoltaVo()

    var devices: List<Device>? = null
    var editMode = false

    fun getVisibleZones(): ArrayList<Zone> {
        val visibleZones = arrayListOf<Zone>()
        var part: Partition? = null

        // Any exception from the session lookup leaves `part` null, so the result is empty rather
        // than an error.
        try {
            if (partitionId != null) {
                val nonNullPartitionId = partitionId!!
                part =
                    SoltaVoSession.getInstance().soltaVo.getPartitionById(nonNullPartitionId)
            }
        } catch (e: java.lang.Exception) {
            // partition lookup failed; no zones are listed
        }
        // Every model but ECR_18_CLOUD keeps all zones. On ECR_18_CLOUD, zones [A(normal),
        // B(DISABLED)] give [A].
        part?.let { p ->
            p.zones.forEach { z ->
                if (!(soltaVo?.model == SoltaVoModel.ECR_18_CLOUD) || (z.status != ZoneStatus.DISABLED)) {
                    visibleZones.add(z)
                }
            }
        }
        return visibleZones
    }
}
