/*
 * Handles a failed credential check. It first shows CftvFragmentInstance, then handles the
 * exception according to its type.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

import br.virtus.amiot.utils.AMUtils
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RevokeTokenUserAction(
    private val viewModel: EditCFTVViewModel,
    private val exception: Exception?,
) {
    suspend fun run() {
        viewModel.mutableState.value = CftvFragmentInstance
        // For any other exception type, or null, only CftvFragmentInstance stays set.
        when (exception) {
            is UserNotFoundException -> {
                // Removal runs on the IO dispatcher, so its handlers use postValue, because
                // LiveData's value setter works only on the main thread.
                withContext(Dispatchers.IO) {
                    RemoveUserDataAction(viewModel).run()
                }
            }
            is NotAuthorizedException -> {
                AMUtils.clearUserDataAndSignOut2()
                viewModel.mutableState.value = ErrorState
            }
        }
    }
}
