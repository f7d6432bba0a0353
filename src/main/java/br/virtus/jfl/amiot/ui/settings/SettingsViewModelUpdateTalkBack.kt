/*
 * Runs the talk-back use case with the flag and publishes its result to talkBackResult.
 */
package br.virtus.jfl.amiot.ui.settings

suspend fun SettingsViewModel.updateTalkBack(enable: Boolean) {
    talkBackResult.value = updateTalkBackUseCase.performAction(enable)
}
