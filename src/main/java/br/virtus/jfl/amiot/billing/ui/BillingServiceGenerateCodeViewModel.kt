/*
 * Obtains a company code from one of two use cases and publishes each outcome as a
 * GenerateCodeStatus on the status LiveData. Each fetch runs on the default dispatcher and
 * publishes a loading state first. It then folds the use case result into a success, empty-code or
 * error state, switching to the main dispatcher before every write to status. fetchCompanyCode
 * reports every failure as not found, while fetchCompany separates NoSuchElementException from
 * other errors. No call order is enforced, and whichever write lands last decides status.
 */
package br.virtus.jfl.amiot.billing.ui

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import br.virtus.jfl.amiot.billing.usecase.FetchCompanyCodeUseCase
import br.virtus.jfl.amiot.billing.usecase.FetchCompanyUseCase
import java.util.NoSuchElementException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BillingServiceGenerateCodeViewModel(
    private val fetchCompanyUseCase: FetchCompanyUseCase,
    private val fetchCompanyCodeUseCase: FetchCompanyCodeUseCase,
) : ViewModel() {
    var companyCode = ""
    /**
     * SupervisorJob keeps one failed coroutine in a scope from cancelling the other coroutines
     * launched in it.
     */
    private val mainScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private val defaultScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * Starts as IdleGenerateCodeStatus. LiveData.value may only be set on the main thread, which
     * is why every write below goes through Dispatchers.Main.
     */
    val status = MutableLiveData<GenerateCodeStatus>(IdleGenerateCodeStatus)

    fun fetchCompanyCode() {
        defaultScope.launch {
            // Loading is published before the use case runs, so observers see it ahead of any
            // result.
            withContext(Dispatchers.Main) {
                status.value = LoadingGenerateCodeStatus
            }

            try {
                val result = fetchCompanyCodeUseCase.perform()

                // The first lambda handles success and the second handles failure. An empty code
                // maps to EmptyCompanyCode, and any other code maps to FetchCompanyCodeSuccess.
                result.fold({ response ->
                    mainScope.launch {
                        if (response.code.isEmpty()) {
                            status.value = EmptyCompanyCode
                        } else {
                            status.value = FetchCompanyCodeSuccess(response.code ?: "")
                        }
                    }

                }, { _ ->
                    mainScope.launch {
                        withContext(Dispatchers.Main) {
                            status.value = CompanyNotFound
                        }
                    }
                })
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    status.value = CompanyNotFound
                }
            }
        }
    }

    fun fetchCompany() {
        defaultScope.launch {
            withContext(Dispatchers.Main) {
                status.value = LoadingGenerateCodeStatus
            }
            try {
                val result = fetchCompanyUseCase.perform(null)

                result.fold({ response ->

                    mainScope.launch {
                        // Only an empty string counts as empty here. A null companyCode fails this
                        // check and becomes FetchCompanyCodeSuccess("") through the elvis
                        // operator, while "" becomes EmptyCompanyCode.
                        if (response.companyCode?.isEmpty() == true) {
                            status.value = EmptyCompanyCode
                        } else {
                            status.value = FetchCompanyCodeSuccess(response.companyCode ?: "")
                        }
                    }

                }, { error ->
                    Log.e(TAG, error.message.toString())

                    mainScope.launch {
                        // The error type decides the state: NoSuchElementException means
                        // CompanyNotFound, and anything else means CompanyUnknownError.
                        if (error is NoSuchElementException) {
                            withContext(Dispatchers.Main) {
                                status.value = CompanyNotFound
                            }
                        } else {
                            withContext(Dispatchers.Main) {
                                status.value = CompanyUnknownError
                            }
                        }
                    }
                })
            } catch (e: Exception) {
                // Thrown exceptions get the same not-found versus unknown split as failures
                // returned through the result.
                if (e is NoSuchElementException) {
                    withContext(Dispatchers.Main) {
                        status.value = CompanyNotFound
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        status.value = CompanyUnknownError
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Tag used when logging failures from fetchCompany.
         */
        private const val TAG = "BillingServiceGenerateCodeViewModel"
    }
}
