package br.virtus.jfl.amiot.ui.editpassword

import androidx.lifecycle.ViewModel
import app.auth.CognitoSessionManager
import br.virtus.jfl.amiot.billing.repository.StateService
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.data.usecase.RemoveUserDataUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class EditPasswordViewModel(
    val removeUserDataUseCase: RemoveUserDataUseCase,
    val applicationDataProvider: ApplicationDataProvider,
    val stateService: StateService
) : ViewModel() {

    val tag: String? = EditPasswordViewModel::class.java.canonicalName
    /**
     * May be null, so callers must check it before use.
     */
    val sentinel: CognitoSessionManager? = CognitoSessionManager.instance
    /**
     * Runs on the main thread with its own Job, so it is independent of the fragment's lifecycle.
     */
    val scope = CoroutineScope(Dispatchers.Main + Job())

}
