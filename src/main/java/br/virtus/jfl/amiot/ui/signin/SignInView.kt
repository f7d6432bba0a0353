package br.virtus.jfl.amiot.ui.signin

import br.virtus.amiot.utils.ConfirmationCallback
import br.virtus.amiot.utils.RealTimeInputValidatorEditText

/**
 * Both fields are nullable, so callers must handle an implementer returning null.
 */
interface SignInView : ConfirmationCallback {
    val emailField: RealTimeInputValidatorEditText?
    val passwordField: RealTimeInputValidatorEditText?
}
