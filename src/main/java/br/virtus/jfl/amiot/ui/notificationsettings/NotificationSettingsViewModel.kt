package br.virtus.jfl.amiot.ui.notificationsettings

import ObnoRix.Base.j_2
import android.net.Uri
import androidx.compose.ui.text.l_2
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import br.virtus.jfl.amiot.firebase.messaging.TopicEnum
import kotlinx.coroutines.internal.e_2
import kotlinx.coroutines.internal.p_2
import kotlinx.coroutines.launch
import app.push.PushTopicManager
import app.auth.CognitoSessionManager
import br.virtus.jfl.amiot.ui.notificationsettings.updateSound as storeSound

class NotificationSettingsViewModel : ViewModel() {
    val tag: String = NotificationSettingsViewModel::class.java.simpleName
    val scope: e_2 = j_2.d(p_2.a, p_2.a, l_2.c())
    val mutableUiState = MutableLiveData<UiState>()
    /**
     * Exposed as read-only LiveData so observers cannot set the state themselves.
     */
    val uiState: LiveData<UiState> = mutableUiState
    val settingsRepository = CognitoSessionManager.instance
    val subscriptionRepository = PushTopicManager.instance

    /**
     * The caller gets no result back, and a null settingsRepository skips the save without any
     * error.
     */
    fun updateSound(email: String, topicEnum: TopicEnum, uri: Uri) {
        scope.launch {
            if (settingsRepository != null) storeSound(email, topicEnum, uri)
        }
    }
}
