/*
 * Holds the edit-user screen's data and starts the save. The account name, email and user id are
 * read once, when the view model is created, and exposed as LiveData. Form validation results and
 * state events also flow out through LiveData that the fragment observes. editUserName launches
 * EditUserNameBlock on a main-dispatcher coroutine.
 */
package br.virtus.jfl.amiot.ui.edituser

import android.content.Context.MODE_PRIVATE
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.launch
import app.auth.CognitoSessionManager
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.billing.repository.StateService
import br.virtus.jfl.amiot.billing.usecase.UpdateAssociatedUserNameUseCase
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.data.usecase.RemoveUserDataUseCase
import br.virtus.amiot.utils.AccountUtils

class EditUserViewModel(
    val updateAssociatedUserNameUseCase: UpdateAssociatedUserNameUseCase,
    val removeUserDataUseCase: RemoveUserDataUseCase,
    val applicationDataProvider: ApplicationDataProvider,
    val stateService: StateService
) : ViewModel() {

    val tag = "NEditUserViewModel"

    private val _validationState = MutableLiveData<EditUserFormState>()
    /**
     * Exposed as mutable so that NameTextWatcher can write validation results into it directly.
     */
    val formState: MutableLiveData<EditUserFormState> = _validationState

    private val _userNameData = MutableLiveData<String>().apply {
        value = AccountUtils.getAccountName(AMApplication.getAppContext())
    }
    val userNameData: MutableLiveData<String> get() = _userNameData

    private val _userEmailData = MutableLiveData<String>().apply {
        value = AccountUtils.getAccountEmail(AMApplication.getAppContext())
    }
    val userEmailData: MutableLiveData<String> get() = _userEmailData

    private val _userIdData = MutableLiveData<String>().apply {
        // Holds an empty string when no user id is stored under this key.
        value = AMApplication.getAppContext().getSharedPreferences("APP_SETTINGS", MODE_PRIVATE)
            .getString("user_id", "")
    }
    val userIdData: MutableLiveData<String> get() = _userIdData

    /**
     * With SupervisorJob, one failed launch does not cancel the scope, so later saves can still
     * start.
     */
    val coroutineScope = kotlinx.coroutines.CoroutineScope(
        kotlinx.coroutines.Dispatchers.Main + kotlinx.coroutines.SupervisorJob()
    )

    private val mutableStateLive = MutableLiveData<EditUserState>()
    val stateEventsLive: MutableLiveData<EditUserState> = mutableStateLive

    val sessionManager: CognitoSessionManager? = CognitoSessionManager.instance

    /**
     * Saves the new name (and picture) for the account; the outcome arrives on stateEventsLive.
     */
    fun editUserName(userName: String, accountEmail: String, profileImage: ByteArray?) {
        coroutineScope.launch {
            // The block receives this view model, which gives it the use cases and LiveData held
            // here.
            EditUserNameBlock(this@EditUserViewModel, userName, accountEmail, profileImage).run()
        }
    }
}
