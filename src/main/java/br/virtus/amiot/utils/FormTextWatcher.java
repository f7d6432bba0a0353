/*
 * Base for the sign-up form watchers: it stores the CreateUserView before calling the subclass's
 * bindListeners from the constructor, so that method can already use form, and it makes both
 * pre-change callbacks final no-ops.
 */
package br.virtus.amiot.utils;

import android.text.TextWatcher;

import br.virtus.jfl.amiot.ui.createuser.CreateUserView;

public abstract class FormTextWatcher implements TextWatcher {

	public final CreateUserView form;

	public FormTextWatcher(CreateUserView form) {
		this.form = form;
		bindListeners();
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		/* nothing */
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		/* nothing */
	}

	public abstract void bindListeners();

}
