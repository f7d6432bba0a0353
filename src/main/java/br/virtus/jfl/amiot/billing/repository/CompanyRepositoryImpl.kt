/*
 * Fetches and saves company records through a remote data source and mirrors them in a local
 * cache, turning failures into BaseServiceException types. getCompany and saveCompany each pass
 * their work to tryToMakingNetworkCall, which runs it on the IO dispatcher. On AWS or Cognito
 * errors it asks idTokenService for a new token and runs the same block once more through
 * tryRefreshAndRerun. toServiceException maps failures, so callers get UserNotAuthorizedException,
 * AmazonException or a coded BaseServiceException in place of SDK exceptions.
 */
package br.virtus.jfl.amiot.billing.repository

import android.util.Log
import br.virtus.jfl.amiot.billing.datasource.local.CompanyLocalDataSource
import br.virtus.jfl.amiot.billing.datasource.remote.CompanyRemoteDataSource
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.data.service.IdTokenService
import br.virtus.jfl.amiot.domain.AmazonException
import br.virtus.jfl.amiot.domain.BaseServiceException
import br.virtus.jfl.amiot.domain.CompanyModel
import br.virtus.jfl.amiot.domain.UserNotAuthorizedException
import com.amazonaws.AmazonClientException
import com.amazonaws.AmazonServiceException
import com.amazonaws.mobileconnectors.cognitoidentityprovider.exceptions.CognitoNotAuthorizedException
import com.amazonaws.services.cognitoidentity.model.NotAuthorizedException
import java.net.UnknownHostException
import java.util.NoSuchElementException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class CompanyRepositoryImpl(
    private val applicationDataProvider: ApplicationDataProvider,
    private val remoteDataSource: CompanyRemoteDataSource,
    private val idTokenService: IdTokenService,
    private val localCompanyDataSource: CompanyLocalDataSource
) : CompanyRepository {


    companion object {

        const val defaultCode = 0
    }

    /**
     * Refreshes the token first and then runs block a second time. A failure in either step is
     * converted and thrown, so there is no third attempt.
     */
    private suspend fun <T> tryRefreshAndRerun(block: suspend () -> T): T {
        try {
            idTokenService.refreshToken()
        } catch (e: Exception) {
            throw e.toServiceException()
        }

        return try {
            block()
        } catch (e: Exception) {
            throw e.toServiceException()
        }
    }

    /**
     * Not-authorized errors are tested before the broader AmazonServiceException branch because
     * when takes the first branch that matches. An unknown host gets code 400031 and anything else
     * gets code 11, each keeping the message or an empty string if it is null.
     */
    private fun Exception.toServiceException(): BaseServiceException =
        when (this) {
            is CognitoNotAuthorizedException, is NotAuthorizedException -> UserNotAuthorizedException

            is AmazonServiceException -> AmazonException

            is UnknownHostException -> BaseServiceException(
                400031,
                this.message ?: ""
            )

            else -> BaseServiceException(11, this.message ?: "")
        }

    @Throws(BaseServiceException::class)
    private suspend fun <T> tryToMakingNetworkCall(function: suspend () -> T): T = coroutineScope {
        // The remote and cache calls, including any retry, run on Dispatchers.IO rather than on
        // the caller's thread.
        withContext(Dispatchers.IO) {
            try {
                function.invoke()
            } catch (e: Exception) {
                Log.e("CompanyRepositoryImpl", "Exception on: ", e)

                when (e) {
                    is UnknownHostException -> {
                        // A host lookup failure on the first attempt is not retried and gets code
                        // 77. The same failure during the retry goes through toServiceException
                        // and gets 400031.
                        throw BaseServiceException(
                            77,
                            e.message ?: ""
                        )
                    }
                    // Auth or service failures: refresh the token and retry once
                    is AmazonServiceException, is AmazonClientException, is CognitoNotAuthorizedException, is NotAuthorizedException -> {
                        // The retry's result becomes the return value, so a second run that
                        // succeeds looks like a normal result to the caller.
                        tryRefreshAndRerun(function)
                    }
                    else -> {
                        throw e.toServiceException()
                    }
                }
            }
        }
    }

    override suspend fun getCompany(companyId: String?): CompanyModel {
        // The not-found check sits outside the wrapper, so a null fetch surfaces as
        // NoSuchElementException and is neither retried nor mapped.
        return tryToMakingNetworkCall {
            // A null or blank companyId falls back to the signed-in Cognito user's id. For
            // example, null and "  " both fetch that user's company.
            val id = companyId.takeIf { !it.isNullOrBlank() }
                ?: applicationDataProvider.cognitoUserId
            remoteDataSource.fetchCompany(id).apply {
                // The cached entry is dropped before the add, so a null fetch leaves no stale
                // copy. A retry runs this whole block again.
                localCompanyDataSource.remove(id)
                this?.let { localCompanyDataSource.add(it) }
            }

        } ?: throw NoSuchElementException("Company not found")
    }

    override suspend fun clearSession() {
        // Only the cache entry keyed by the current Cognito user id is removed. The call is not
        // wrapped, so its exceptions reach the caller unmapped.
        localCompanyDataSource.remove(applicationDataProvider.cognitoUserId)
    }

    override suspend fun saveCompany(company: CompanyModel) : Boolean = tryToMakingNetworkCall {
        // The remote save comes first, so if it fails the cache is left unchanged. The method can
        // only return true, and it reports failure by throwing.
        remoteDataSource.saveCompany(company)
        localCompanyDataSource.add(company)
        return@tryToMakingNetworkCall true
    }

}
