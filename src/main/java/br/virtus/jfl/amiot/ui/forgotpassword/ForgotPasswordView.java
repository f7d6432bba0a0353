package br.virtus.jfl.amiot.ui.forgotpassword;

import androidx.fragment.app.Fragment;

import br.virtus.amiot.utils.ConfirmationCallback;
import br.virtus.amiot.utils.RealTimeInputValidatorEditText;

/**
 * View to reset a user password with a verification code.
 */
public interface ForgotPasswordView extends ConfirmationCallback {
    /**
     * The three fields that validation reads: verification code, new and confirmation password.
     */
    RealTimeInputValidatorEditText getVerificationCode();
    RealTimeInputValidatorEditText getNewPasswordInput();
    RealTimeInputValidatorEditText getConfirmPasswordInput();

    /**
     * Return the screen used to resolve string resources.
     * @return The screen.
     */
    Fragment getScreen();
}
