/*
 * Validates the name field of the sign-up form. A name that is empty or only whitespace gets the
 * empty-name error and disables the form, and any other name clears the error and enables it. It
 * runs on key events in the name input and after text changes, and ends by setting the submit
 * button from isFormValid.
 */
package br.virtus.amiot.utils;

import android.text.Editable;

import br.virtus.jfl.amiot.R;
import br.virtus.jfl.amiot.ui.createuser.CreateUserView;

public final class NameTextWatcher extends FormTextWatcher {

	public NameTextWatcher(CreateUserView form) {
		super(form);
	}

	@Override
	public final void bindListeners() {
		form.getNameInput().setOnKeyListener((v, keyCode, event) -> {
			validate();
			return false;
		});
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// Whitespace-only text is emptied, e.g. "   " becomes "", so no stray spaces stay next to
		// the empty-name error.
		if (s.toString().trim().isEmpty()) {
			s.clear();
		}

		validate();
	}

	public final void validate() {
		CreateUserView view = form;

		String name = view.getNameInput().getText().toString();
		String error;
		if (name != null && !name.trim().isEmpty()) {
			error = null;
		}
		else {
			error = AddressUtils.getResources().getString(R.string.validator_name_empty);
		}

		if (error == null) {
			view.setFormEnabled(true);
			view.getNameInput().setError(null);
		}
		else {
			view.setFormEnabled(false);
			view.getNameInput().setError(error);
		}

		view.getSubmitButton().setEnabled(view.isFormValid());
	}

}
