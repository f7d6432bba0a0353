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
		form.getPasswordField().setOnKeyListener((v, keyCode, event) -> {
			validate();
			return false;
		});
	}

	@Override
	public final void afterTextChanged(Editable s) {
		validate();
	}

	/**
	 * Later steps overwrite the flags set by earlier ones, so the order decides the final state.
	 */
	public final void validate() {
		CreateUserView view = form;
		String password = view.getPasswordField().getText().toString();
		String error = AddressUtils.validatePassword(password);
		boolean passwordsMatches = view.getPasswordField().getText().toString()
				.equals(view.getPasswordConfirmField().getText().toString());
		// Replaced straight after by the validatePassword result.
		view.setPasswordValid(passwordsMatches);

		if (error == null) {
			view.setPasswordValid(true);
			view.getPasswordField().setError(null);
		}
		else {
			view.setPasswordValid(false);
			view.getPasswordField().setError(error);
		}

		// verifica se passwordConfirm não está em branco sem ter nada no password
		boolean legalOk = view.isPasswordValid();
		if (!legalOk && CodeValidator.isNonEmpty(view.getPasswordConfirmField().getText().toString())) {
			view.getPasswordConfirmField().setError(((Context) view).getString(R.string.validator_password_does_not_match));
		}
		else if (legalOk) {
			view.getPasswordConfirmField().setError(null);
		}

		// Marks the confirm field invalid again if it was valid but the passwords no longer match.
		if (view.isPasswordConfirmValid() && !passwordsMatches) {
			view.setPasswordConfirmValid(false);
			view.getPasswordConfirmField().setError(((Context) view).getString(R.string.validator_password_does_not_match));
		}

		// Verifica se a senha está ok e a confirmação confere
		if (error == null && passwordsMatches) {
			view.setPasswordConfirmValid(true);
			view.setPasswordValid(true);
			view.getPasswordConfirmField()
					.setError(null);
		}

		// Runs after all flag updates so the button reflects the final state.
		view.getSubmitButton().setEnabled(view.isFormValid());
	}
}
