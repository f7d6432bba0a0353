/*
 * Retrofit endpoint that POSTs a MigrationRequest to "migration" with a caller-supplied
 * Authorization header and expects no response body.
 */
package br.virtus.jfl.amiot.data.service

import br.virtus.jfl.amiot.data.migration.MigrationRequest
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface MigrateAlarmStationsService {
    @POST("migration")
    suspend fun migrate(@Body migrationRequest: MigrationRequest,  @Header("Authorization") authorization : String)
}
