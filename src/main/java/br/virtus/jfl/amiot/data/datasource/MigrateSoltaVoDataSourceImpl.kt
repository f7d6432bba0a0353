/*
 * Migrates the signed-in user's alarm stations by sending a MigrationRequest with the user id and
 * an ID token to a remote service. migrate gets the id and token from IdTokenService and calls the
 * private helper. When the failure is UserNotAuthorizedException, it calls the helper a second
 * time with a forced token refresh.
 */
package br.virtus.jfl.amiot.data.datasource

import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.migration.ErrorConverterHelper
import br.virtus.jfl.amiot.data.migration.MigrationRequest
import br.virtus.jfl.amiot.data.service.ApiServiceFactory
import br.virtus.jfl.amiot.data.service.IdTokenService
import br.virtus.jfl.amiot.data.service.MigrateAlarmStationsService
import br.virtus.jfl.amiot.domain.UserNotAuthorizedException

class MigrateSoltaVoDataSourceImpl(
    factory: ApiServiceFactory,
    private val tokenService: IdTokenService
) : MigrateAlarmStationsDataSource {

    /**
     * Built once per instance against a fixed base URL.
     */
    private val migrateAlarmStationsService: MigrateAlarmStationsService =
        factory.createService(
            MigrateAlarmStationsService::class.java,
            "https://api.mobile.v4.service.example/"
        )

    private suspend fun migrateAlarmStations(userId: String, token: String): FResult<Boolean> {
        return try {
            migrateAlarmStationsService.migrate(MigrationRequest(userId), token)
            FResult.Success(true)
        } catch (e: Exception) {
            // Any exception from the request becomes a domain failure through
            // ErrorConverterHelper, so callers get an FResult instead of a throw.
            FResult.Failure(ErrorConverterHelper.convertErrorResponse(e))
        }
      }

      override suspend fun migrate(): FResult<Boolean> {
        return try {
          val result =  migrateAlarmStations(tokenService.getUserId(), tokenService.getIdToken())
          // Retry once with a refreshed token when the first attempt is rejected
          if (result.failure == UserNotAuthorizedException) {
            migrateAlarmStations(tokenService.getUserId(), tokenService.getIdToken(true))
          } else result
        } catch (e: Exception) {
          FResult.Failure(e)
        }
      }

}
