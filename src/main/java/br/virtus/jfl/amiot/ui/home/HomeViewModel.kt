package br.virtus.jfl.amiot.ui.home

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class HomeViewModel : ViewModel() {

    /**
     * Company association wins: a non-blank id switches to that company's special case. On
     * failure, associated users only get default colors; others go on to the purchase check.
     */
    private fun verifyUserTypeFlow() {
        viewModelScope.launch {
            fetchCompanyAssociationUseCase.fetchCompanyAssociation().fold(
                { state ->
                    state.companyId?.let { id ->
                        if (id.isNotBlank()) {
                            stateService.completeAssociation(true)
                            stateService.switchSpecialCase(id)
                            Log.d("HomeViewModel", "getAssociatedCompany() called with: id = $id")
                            viewModelScope.launch {
                                getAssociatedCompany(id)
                            }
                        }
                    }
                },
                { failure ->
                    if (stateService.isUserAssociated) {
                        changeToDefaultColors()
                        return@fold
                    }
                    Log.d("HomeViewModel", "checkUserPurchaseState() called")
                    viewModelScope.launch {
                        checkUserPurchaseState()
                    }
                }
            )
            // This runs after fold returns, even after return@fold. It does not wait for the
            // nested launches started in either branch.
            stateLiveData.value = UserTypeVerified
        }
    }
}
