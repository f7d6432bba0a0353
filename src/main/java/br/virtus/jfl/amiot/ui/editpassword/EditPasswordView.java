package br.virtus.jfl.amiot.ui.editpassword;

import androidx.fragment.app.Fragment;

import br.virtus.amiot.utils.ConfirmationCallback;
import br.virtus.amiot.utils.RealTimeInputValidatorEditText;

/**
 * View to edit a user password.
 */
public interface EditPasswordView extends ConfirmationCallback {
    /**
     * The three fields that validation reads: current, new and confirmation password.
     */
    RealTimeInputValidatorEditText getCurrentPasswordInput();
    RealTimeInputValidatorEditText getNewPasswordInput();
    RealTimeInputValidatorEditText getConfirmPasswordInput();

    /**
     * Return the screen used to resolve string resources.
     * @return The screen.
     */
    Fragment getScreen();
}
