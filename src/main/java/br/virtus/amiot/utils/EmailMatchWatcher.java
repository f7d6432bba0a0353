/*
 * Checks on the sign-up form that the email input's text equals the phone input's text, and marks
 * the phone input with the mismatch message when they differ. It revalidates on every key event on
 * the phone input and after each text change it receives, then sets the submit button from the
 * form's isFormValid.
 */
package br.virtus.amiot.utils;

import android.content.Context;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;

import br.virtus.jfl.amiot.R;
import br.virtus.jfl.amiot.ui.createuser.CreateUserView;

public final class EmailMatchWatcher extends FormTextWatcher {

	public EmailMatchWatcher(CreateUserView form) {
		super(form);
	}

	@Override
	public final void bindListeners() {
		form.getPhoneInput().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public final boolean onKey(View v, int keyCode, KeyEvent event) {
				validate();
				return false;
			}
		});
	}

	@Override
	public final void afterTextChanged(Editable s) {
		validate();
	}

	public final void validate() {
		CreateUserView view = form;
		if (view.getEmailInput().getText().toString().equals(view.getPhoneInput().getText().toString())) {
			view.getPhoneInput().setError(null);
			view.setProgressVisible(true);
		}
		else {
			// The cast needs the CreateUserView to be a Context, or it throws ClassCastException.
			view.getPhoneInput().setError(((Context) view).getString(R.string.validator_email_does_not_match));
			view.setProgressVisible(false);
		}

		view.getSubmitButton().setEnabled(view.isFormValid());
	}
}
