/*
 * Validates the form's e-mail and its confirmation on each text change and on each key event in
 * the confirmation field. It then updates the form's success marker, both field errors and the
 * submit button. It keeps no state beyond the form it was given, and every call re-reads both
 * fields, so calls can come in any order.
 */
package br.virtus.amiot.utils;

import android.content.Context;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import br.virtus.jfl.amiot.R;
import br.virtus.jfl.amiot.ui.createuser.CreateUserView;

import java.util.stream.IntStream;

public final class CreateUserValidator extends FormTextWatcher {

    public CreateUserValidator(final CreateUserView form) {
        super(form);
    }

    @Override
    public final void bindListeners() {
        // Returning false leaves the key event unconsumed, so the field still handles it after
        // validation runs.
        this.form.getPhoneInput().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public final boolean onKey(final View v, final int k, final KeyEvent e) {
                CreateUserValidator.this.validate();
                return false;
            }
        });
    }

    @Override
    public final void afterTextChanged(final Editable s) {
        this.validate();
    }

    public final void validate() {
        final CreateUserView form = this.form;
        // The e-mail and its confirmation field (the form's phone input, as EmailMatchWatcher reads it).
        final EditText login = form.getEmailInput();
        final EditText password = form.getPhoneInput();

        final String emailText = login.getText().toString();
        final String passwordText = password.getText().toString();

        // A null result means the address passed the check; any other value is shown as the e-mail
        // field's error.
        final String error = AddressUtils.checkAddress(emailText);
        final boolean passwordsMatch = emailText.equals(passwordText);
        final UppercaseCharPredicate chr = new UppercaseCharPredicate();

        final IntStream stream = emailText.chars();

        final boolean hasUppercase = stream.anyMatch(chr);

        if (error == null && !hasUppercase) {
            form.setSuccessVisible(true);
            login.setError(null);
        } else {
            form.setSuccessVisible(false);
            login.setError(error);
        }

        // An uppercase letter replaces any address error with its own message, even when the
        // address is otherwise valid.
        if (hasUppercase) {
            // The form must be a Context for this cast to succeed.
            login.setError( ((Context) form).getString(R.string.validator_email_does_not_uppercase) );
        }

        // An empty, non-matching confirmation keeps its previous error. A non-empty mismatch gets
        // the mismatch message.
        if (passwordsMatch || !CodeValidator.isNonEmpty(passwordText)) {
            if (passwordsMatch) {
                password.setError(null);
            }
        } else {
            password.setError( ((Context) form).getString(R.string.validator_email_does_not_match) );
        }

        form.setErrorVisible(passwordsMatch);
        form.getSubmitButton().setEnabled(form.isFormValid());
    }
}
