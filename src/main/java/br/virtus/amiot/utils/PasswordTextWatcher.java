/*
 * Validates the sign-up form's password against AddressUtils.validatePassword, where a null result
 * means the password is accepted, and also compares it with the confirm input. It runs on key
 * events in the password input and after text changes. It updates the error visibility, the button
 * state and the errors on both inputs, then sets the submit button from isFormValid.
 */
package br.virtus.amiot.utils;

import android.content.Context;
import android.text.Editable;

import br.virtus.jfl.amiot.R;
import br.virtus.jfl.amiot.ui.createuser.CreateUserView;

public final class PasswordTextWatcher extends FormTextWatcher {

	public PasswordTextWatcher(CreateUserView form) {
		super(form);
	}

	@Override
	public final void bindListeners() {
		form.getPasswordInput().setOnKeyListener((v, keyCode, event) -> {
			validate();
			return false;
		});
	}

	@Override
	public final void afterTextChanged(Editable s) {
		validate();
	}

	public final void validate() {
		CreateUserView view = form;
		String password = view.getPasswordInput().getText().toString();
		String error = AddressUtils.validatePassword(password);
		boolean passwordsMatches = view.getPasswordInput().getText().toString()
				.equals(view.getConfirmPasswordInput().getText().toString());
		// One of the next two branches always overrides this call with error == null, and the
		// final block only sets true again, so the visibility left afterwards is true exactly when
		// the password is accepted.
		view.setErrorVisible(passwordsMatches);

		if (error == null) {
			view.setErrorVisible(true);
			view.getPasswordInput().setError(null);
		}
		else {
			view.setErrorVisible(false);
			view.getPasswordInput().setError(error);
		}

		// verifica se passwordConfirm não está em branco sem ter nada no password
		boolean legalOk = view.isPasswordValid();
		// Decided by the form's isPasswordValid, not by the local error, so the two checks can
		// disagree.
		if (!legalOk && CodeValidator.isNonEmpty(view.getConfirmPasswordInput().getText().toString())) {
			view.getConfirmPasswordInput().setError(((Context) view).getString(R.string.validator_password_does_not_match));
		}
		else if (legalOk) {
			view.getConfirmPasswordInput().setError(null);
		}

		// With terms accepted, a mismatch disables the button and marks the confirm input, even if
		// the step above had cleared its error.
		if (view.isTermsAccepted() && !passwordsMatches) {
			view.setButtonEnabled(false);
			view.getConfirmPasswordInput().setError(((Context) view).getString(R.string.validator_password_does_not_match));
		}

		// Verifica se a senha está ok e a confirmação confere
		if (error == null && passwordsMatches) {
			// Runs last, so an accepted, matching pair ends with the button enabled and the
			// confirm error cleared, whatever the earlier steps set.
			view.setButtonEnabled(true);
			view.setErrorVisible(true);
			view.getConfirmPasswordInput()
					.setError(null);
		}

		view.getSubmitButton().setEnabled(view.isFormValid());
	}
}
