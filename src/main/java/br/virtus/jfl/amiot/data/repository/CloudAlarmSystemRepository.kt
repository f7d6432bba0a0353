/*
 * Declares suspend operations on alarm system models: removeSoltaVo returns nothing,
 * getUserAlarmSystems returns a list and migrateAllAlarmStations returns a Boolean, while each
 * other call returns one AlarmSystemModel.
 */
package br.virtus.jfl.amiot.data.repository

import br.virtus.jfl.amiot.domain.AlarmSystemModel

/** The user's alarm stations as the cloud table holds them. */
interface CloudAlarmSystemRepository {
    suspend fun createSoltaVo(model: AlarmSystemModel): AlarmSystemModel
    suspend fun getSoltaVoById(id: String): AlarmSystemModel
    suspend fun getUserAlarmSystems(): List<AlarmSystemModel>
    suspend fun migrateAllAlarmStations(): Boolean
    suspend fun removeSoltaVo(model: AlarmSystemModel)
    suspend fun removeSoltaVoAssociation(model: AlarmSystemModel): AlarmSystemModel
    suspend fun updateSoltaVo(model: AlarmSystemModel): AlarmSystemModel
    suspend fun updateSoltaVoAssociation(model: AlarmSystemModel): AlarmSystemModel
    suspend fun updateSoltaVoLabel(model: AlarmSystemModel): AlarmSystemModel
}
