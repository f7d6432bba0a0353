/*
 * Stores the voice-command preference for the current account in shared preferences and reports
 * the stored value back as a success.
 */
package br.virtus.jfl.amiot.data.usecase

import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.ui.settings.TalkBackUpdater
import br.virtus.amiot.utils.AccountUtils

class UpdateTalkBackUseCaseImpl : TalkBackUpdater {
    override fun performAction(enabled: Boolean): FResult<Boolean> {
        val context = AMApplication.AppUtils.getAppContext()
        val accountEmail = AccountUtils.getAccountEmail(context)
        // Mode 0 is private mode, and the key includes the account email, so each account keeps
        // its own setting.
        val editor = context.getSharedPreferences("APP_SETTINGS", 0).edit()
        editor.putBoolean("pref_voice_commands_$accountEmail", enabled)
        // apply writes to disk asynchronously, so the success below does not wait for it.
        editor.apply()
        return FResult.Success(enabled)
    }
}
