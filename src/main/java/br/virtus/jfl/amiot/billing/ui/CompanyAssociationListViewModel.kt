/*
 * Exposes three company-association operations to the UI, each as a LiveData. Every call builds a
 * new LiveData whose block runs one use case on the IO dispatcher and emits its single result.
 * Calling a method again repeats the use case rather than reusing an earlier result.
 */
package br.virtus.jfl.amiot.billing.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import br.virtus.jfl.amiot.billing.usecase.FetchCompanyAssociationsUseCase
import br.virtus.jfl.amiot.billing.usecase.FetchCompanyUseCase
import br.virtus.jfl.amiot.billing.usecase.RemoveCompanyAssociationsUseCase
import br.virtus.jfl.amiot.data.service.Association
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

class CompanyAssociationListViewModel(
        private val fetchCompanyUseCase: FetchCompanyUseCase,
        private val removeCompanyAssociationsUseCase: RemoveCompanyAssociationsUseCase,
        private val fetchCompanyAssociationsUseCase: FetchCompanyAssociationsUseCase
) : ViewModel() {

    /**
     * Adding Dispatchers.IO to the view model scope's context keeps that scope's Job, so use-case
     * work runs off the main thread and ends when the view model is cleared.
     */
    private val coroutineContext: CoroutineContext =
                viewModelScope.coroutineContext + Dispatchers.IO

    fun fetchAssociationList() = liveData(coroutineContext){
        emit(
                fetchCompanyAssociationsUseCase.perform()
        )
    }

    /**
     * Despite the name, this does not navigate: it only fetches the company with a null argument
     * and emits the result for the observer to act on.
     */
    fun navigateToCompanyCodeGenerationFragment() = liveData(coroutineContext){
        emit(
                fetchCompanyUseCase.perform(null)
        )
    }

    fun removeAssociation(companyAssociation: Association) = liveData(coroutineContext){
        emit(
                removeCompanyAssociationsUseCase.perform(companyAssociation)
        )
    }
}
