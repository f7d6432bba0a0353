package br.virtus.jfl.amiot.ui.signin;

import android.content.Context;
import android.text.Editable;

import br.virtus.jfl.amiot.R;
import br.virtus.amiot.utils.AddressUtils;
import br.virtus.amiot.utils.NoOpTextWatcher;
import br.virtus.jfl.amiot.ui.createalarmstation.OnKeyDispatcher;

/**
 * Text Watcher for the Login Screen.
 */
public final class LoginTextWatcher extends NoOpTextWatcher {

    /* Class Properties */

    /**
     * The form to be validated.
     */
    public final SignInView form;

    /* Constructors */

    /**
     * Default Constructor.
     * <p>
     *
     * @param form <p>
     *             The form to be validated.
     *             </p>
     */
    public LoginTextWatcher(SignInView form) {

        // Key listeners are registered here, so validation runs on key events as well as after
        // text changes.
        this.form = form;

        // key listeners

        form.getPasswordField().setOnKeyListener(new ValidationKeyListener(this, 0));
        form.getEmailField().setOnKeyListener(new OnKeyDispatcher(this, 1));
    }

    /* Class Methods */

    /**
     * Does the validation.
     */
    public void validate() {

        String errorMessage = AddressUtils.validatePassword(form.getPasswordField()
                .getText().toString());

        form.getPasswordField().setError(errorMessage);

        // A null error from validatePassword counts as valid.
        boolean validAddress = errorMessage == null;

        boolean validName = !form.getEmailField()
                .getText()
                .toString()
                .trim()
                .isEmpty();

        // This is re-evaluated on every call, so a later invalid edit disables sign-in again.
        if (validAddress && validName) {
            form.enableSignIn();
        } else {
            form.disableSignIn();
        }

        // The empty-field error is shown only once something was typed in the field; otherwise it
        // is cleared, so no stale error stays once the field is filled.
        if (!validName && form.getEmailField().anyCharTyped) {

            // form is cast to Context for the string lookup, so a SignInView that is not a Context
            // fails here.
            form.getEmailField()
                    .setError(((Context) form)
                            .getString(R.string.validator_password_empty));

        } else {

            form.getEmailField().setError(null);

        }

    }

    /* Inherited Methods */

    @Override
    public void afterTextChanged(Editable s) {

        validate();
    }
}
