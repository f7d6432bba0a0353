/*
 * Reads the voice-command setting through AccountUtils with the application context and always
 * reports it as a Success.
 */
package br.virtus.jfl.amiot.data.usecase

import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.ui.settings.TalkBackPerformer
import br.virtus.amiot.utils.AccountUtils

class IsTalkBackEnableUseCaseImpl: TalkBackPerformer {

    override fun performAction(): FResult<Boolean> {
        val isEnabled = AccountUtils.isVoiceCommandsEnabled(AMApplication.getAppContext())
        return FResult.Success(isEnabled)
    }
}
