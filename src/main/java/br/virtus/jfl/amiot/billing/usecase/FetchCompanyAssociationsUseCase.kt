/*
 * Loads the list of company associations from the remote association data source and returns it as
 * Success. Any Exception is logged and returned as Failure instead of being rethrown.
 */
package br.virtus.jfl.amiot.billing.usecase

import android.util.Log

import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.datasource.RemoteCompanyAssociationDataSource
import br.virtus.jfl.amiot.data.service.Association

class FetchCompanyAssociationsUseCase(private val repository: RemoteCompanyAssociationDataSource) {

    suspend fun perform(): FResult<List<Association>> {

        return try {
            val associations = repository.getCompanyAssociations()

            FResult.Success(associations)

        } catch (exception: Exception) {

            // Only the exception's string form is logged, without its stack trace.
            Log.e("FetchCompanyAssociationUC", "perform: $exception")

            FResult.Failure(exception)

        }
    }

    companion object
}
