/*
 * Keeps a main-thread coroutine scope and a LiveData UI state for the notification settings
 * screen, and saves a topic's chosen sound through the top-level updateSound function, imported
 * here as saveSound. Saves launched in the scope stop when the view model is cleared.
 */
package br.virtus.jfl.amiot.ui.notificationsettings

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import br.virtus.jfl.amiot.firebase.messaging.TopicEnum
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.push.PushTopicManager
import app.auth.CognitoSessionManager
import br.virtus.jfl.amiot.ui.notificationsettings.updateSound as saveSound

class NotificationSettingsViewModel : ViewModel() {
    val tag: String = NotificationSettingsViewModel::class.java.simpleName
    /**
     * SupervisorJob keeps one failed save from cancelling the other coroutines in this scope.
     */
    val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    val mutableUiState = MutableLiveData<UiState>()
    val uiState: LiveData<UiState> = mutableUiState
    val settingsRepository = CognitoSessionManager.instance
    val subscriptionRepository = PushTopicManager.instance

    fun updateSound(email: String, topicEnum: TopicEnum, uri: Uri) {
        scope.launch {
            // The save runs only if CognitoSessionManager.instance was non-null when this view
            // model was built; otherwise the call does nothing.
            settingsRepository?.let { saveSound(email, topicEnum, uri) }
        }
    }

    override fun onCleared() {
        // Cancelling here stops any save still running once the screen's view model is discarded.
        scope.cancel()
        super.onCleared()
    }
}
