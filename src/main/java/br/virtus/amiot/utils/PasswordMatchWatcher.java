/*
 * Checks on the sign-up form that the confirm-password input equals the password input, setting
 * the form's button state and the mismatch error on the confirm input to match. It runs on key
 * events in the confirm input and after text changes, and ends by setting the submit button from
 * isFormValid.
 */
package br.virtus.amiot.utils;

import android.content.Context;
import android.text.Editable;

import br.virtus.jfl.amiot.R;
import br.virtus.jfl.amiot.ui.createuser.CreateUserView;

public final class PasswordMatchWatcher extends FormTextWatcher {

	public PasswordMatchWatcher(CreateUserView form) {
		super(form);
	}

	@Override
	public final void bindListeners() {
		form.getConfirmPasswordInput().setOnKeyListener((v, keyCode, event) -> {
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
		// Exact, case-sensitive comparison; two empty fields count as matching.
		if (view.getPasswordInput().getText().toString().equals(view.getConfirmPasswordInput().getText().toString())) {
			view.setButtonEnabled(true);
			view.setButtonEnabled(view.getPasswordInput().getText().toString().equals(view.getConfirmPasswordInput().getText().toString()));
			view.getConfirmPasswordInput().setError(null);
		}
		else {
			view.setButtonEnabled(false);
			view.getConfirmPasswordInput().setError(((Context) view).getString(R.string.validator_password_does_not_match));
		}

		view.getSubmitButton().setEnabled(view.isFormValid());
	}
}
