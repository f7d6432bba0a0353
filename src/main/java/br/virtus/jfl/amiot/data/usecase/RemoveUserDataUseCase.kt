/*
 * Deletes the user's data in one suspend call, in a fixed order: alarm stations, CFTV devices,
 * company session, pending subscriptions, then the provider's user data. The first exception stops
 * the sequence and is returned as a Failure instead of being thrown. Steps that already ran are
 * not undone.
 */
package br.virtus.jfl.amiot.data.usecase

import android.util.Log
import br.virtus.jfl.amiot.billing.repository.CompanyRepository
import br.virtus.jfl.amiot.billing.service.CachingSubscriptionService
import br.virtus.jfl.amiot.data.AlarmSystemRepository
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.datasource.LocalCFTVHikvisionDataSource
import br.virtus.jfl.amiot.data.extensions.grabStackTrace
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider

class RemoveUserDataUseCase(
        private val alarmSystemRepository: AlarmSystemRepository,
        private val companyRepository: CompanyRepository,
        private val cachingSubscriptionService: CachingSubscriptionService,
        private val localCFTVDataSource: LocalCFTVHikvisionDataSource,
        private val applicationDataProvider: ApplicationDataProvider
) {

    companion object {
        const val TAG = "DeleteUserDataUseCase"
    }

    /**
     * Only pending subscriptions are fetched, and that same list is passed back for removal.
     */
    private suspend fun deleteSubscriptions() {
        val subs = cachingSubscriptionService.getPendingSubscriptions()
        cachingSubscriptionService.removeSubscriptions(subs)
    }

    suspend fun performAction(): FResult<Boolean> {
        return try {
            // Stations are deleted one at a time. An exception on any delete skips the remaining
            // stations and all later steps.
            alarmSystemRepository.getUserAlarmStations().forEach {
                alarmSystemRepository.delete(it)
            }
            localCFTVDataSource.deleteAllDevices()
            companyRepository.clearSession()
            deleteSubscriptions()
            applicationDataProvider.removeUserData()
            FResult.Success(true)
        } catch (e: Exception) {
            Log.d(TAG, e.grabStackTrace())
            FResult.Failure(e)
        }
    }

}
