/*
 * Holds the settings screen's LiveData and its two TalkBack use cases. At construction it fills
 * talkBackEnabled with the account name and talkBackResult with the current TalkBack status.
 */
package br.virtus.jfl.amiot.ui.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.data.FResult
import br.virtus.amiot.utils.AccountUtils

class SettingsViewModel(
    isTalkBackEnableUseCase: TalkBackPerformer,
    updateTalkBackUseCase: TalkBackUpdater,
) : ViewModel() {
    val isTalkBackEnabledUseCase: TalkBackPerformer = isTalkBackEnableUseCase
    val updateTalkBackUseCase: TalkBackUpdater = updateTalkBackUseCase
    val talkBackEnabled: MutableLiveData<String?> = MutableLiveData()
    val signOutState: MutableLiveData<SettingsState> = MutableLiveData()
    val talkBackResult: MutableLiveData<FResult<Boolean>> = MutableLiveData()
    /**
     * This is an alias, not a copy, so a value set through either name reaches observers of both.
     */
    val signOutEvent: MutableLiveData<SettingsState> = signOutState

    init {
        talkBackEnabled.value = AccountUtils.getAccountName(AMApplication.applicationContext())
        // Runs synchronously in init, so talkBackResult holds a value before any observer
        // attaches.
        talkBackResult.value = isTalkBackEnableUseCase.performAction()
    }
}
