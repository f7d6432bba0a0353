/*
 * Holds the unread notification count as LiveData starting at 0, which UnreadNotificationReceiver
 * writes from outside. Each new instance resets the saved notification filter. Its scope runs on
 * the main dispatcher with a SupervisorJob, so one failed child does not cancel the others.
 */
package br.virtus.jfl.amiot

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import br.virtus.jfl.amiot.billing.repository.StateService
import br.virtus.jfl.amiot.data.repository.NotificationRepository
import br.virtus.jfl.amiot.data.usecase.RemoveSoltaVoAssociationUseCase
import br.virtus.jfl.amiot.data.usecase.UpdateSoltaVoAssociationUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class NotificationViewModel(
    val notificationRepository: NotificationRepository,
    val stateService: StateService,
    val updateAssociationsUseCase: UpdateSoltaVoAssociationUseCase,
    val removeAssociationsUseCase: RemoveSoltaVoAssociationUseCase
) : ViewModel() {

    val unreadCount = MutableLiveData<Int>(0)
    /**
     * Same object as unreadCount, not a separate read-only copy.
     */
    val unreadCountState = unreadCount

    init {
        // Clears the saved notification filter
        val context = AMApplication.AppUtils.getAppContext()
        // Mode 0 is MODE_PRIVATE, and apply() writes to disk asynchronously.
        val editor = context.getSharedPreferences("APP_SETTINGS", 0).edit()
        editor.putString("PREF_NOTIFICATION_FILTER", "")
        editor.apply()
    }

    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    init {
        MutableLiveData<Any?>()
    }
}
