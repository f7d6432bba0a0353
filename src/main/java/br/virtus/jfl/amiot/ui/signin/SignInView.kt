package br.virtus.jfl.amiot.ui.signin

import br.virtus.amiot.utils.ConfirmationCallback
import br.virtus.amiot.utils.RealTimeInputValidatorEditText

/**
 * Both fields are nullable, so callers must handle an implementer returning null.
 */
interface SignInView : ConfirmationCallback {
    val emailField: RealTimeInputValidatorEditText?
    val passwordField: RealTimeInputValidatorEditText?

    /** Lets the user sign in again (the confirm button, as after a dismissed prompt). */
    fun enableSignIn() = onDismiss()

    /** Blocks signing in (the confirm button, as while a prompt is confirmed). */
    fun disableSignIn() = onConfirm()
}
