package br.virtus.jfl.amiot

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import br.virtus.jfl.amiot.data.repository.NotificationRepository
import br.virtus.jfl.amiot.data.usecase.RemoveSoltaVoAssociationUseCase
import br.virtus.jfl.amiot.data.usecase.UpdateSoltaVoAssociationUseCase

/**
 * State of the main screen: the unread notification count shown on the bottom navigation, and the
 * use cases that keep the connected station's camera associations in the cloud.
 */
class MainActivityViewModel(
    val updateAssociationsUseCase: UpdateSoltaVoAssociationUseCase,
    val removeAssociationsUseCase: RemoveSoltaVoAssociationUseCase,
    val notificationRepository: NotificationRepository,
) : ViewModel() {
    val unreadCount = MutableLiveData<Int>()
}
