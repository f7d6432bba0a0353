/*
 * Validates a password-reset form made of a verification code, a new password and its
 * confirmation, and reports the outcome through the view's confirmation callbacks. Key listeners
 * on all three fields and afterTextChanged each call validateInputs, which recomputes every
 * field's state from its current text. The method calls onDismiss only when all three pass and
 * onConfirm otherwise.
 */
package br.virtus.jfl.amiot.ui.forgotpassword;

import android.text.Editable;

import br.virtus.jfl.amiot.R;
import br.virtus.amiot.utils.NoOpTextWatcher;
import br.virtus.amiot.utils.AddressUtils;

public final class ForgotPasswordPresenter extends NoOpTextWatcher {
    public final ForgotPasswordView view;

    public ForgotPasswordPresenter(final ForgotPasswordView view) {
        this.view = view;

        view.getVerificationCode().setOnKeyListener(new ForgotPasswordFirstKeyListener(this));
        view.getNewPasswordInput().setOnKeyListener(new ForgotPasswordSecondKeyListener(this));
        view.getConfirmPasswordInput().setOnKeyListener(new ForgotPasswordThirdKeyListener(this));
    }

    // Validates every input and reports the overall result to the view.
    public final void validateInputs() {
        boolean code;
        final boolean newPassword;
        final boolean confirmNewPassword;
        final String error;
        code = false;
        boolean hasVerificationCode = !view.getVerificationCode().getText().toString().isEmpty();

        // The code passes only if the field reports a typed character and holds any non-empty
        // text; no format is checked. An untouched field fails silently.
        if (view.getVerificationCode().anyCharTyped) {
            if (hasVerificationCode) {
                view.getVerificationCode().setError(null);
                code = true;
            } else {
                view.getVerificationCode().setError(view.getScreen().getString(R.string.cognito_verification_code_empty_field_error));
            }
        }

        // A null result means the password is acceptable. A non-null message is shown only once
        // the user has typed, yet the field still counts as failing before that.
        error = AddressUtils.validatePassword(view.getNewPasswordInput().getText().toString());

        if (null == error) {
            view.getNewPasswordInput().setError(null);
            newPassword = true;
        } else {
            if (view.getNewPasswordInput().anyCharTyped) {
                view.getNewPasswordInput().setError(error);
            }
            newPassword = false;
        }

        // Compared exactly without checking anyCharTyped. For example, new "abc1" and confirm
        // "abc" shows the mismatch error at once, while both empty passes this check.
        if (view.getNewPasswordInput().getText().toString().equals(view.getConfirmPasswordInput().getText().toString())) {
            view.getConfirmPasswordInput().setError(null);
            confirmNewPassword = true;
        } else {
            view.getConfirmPasswordInput().setError(view.getScreen().getString(R.string.validator_password_does_not_match));
            confirmNewPassword = false;
        }

        if (code && newPassword && confirmNewPassword) {
            view.onDismiss();
        } else {
            view.onConfirm();
        }
    }

    @Override
    public final void afterTextChanged(final Editable s) {
        validateInputs();
    }
}
