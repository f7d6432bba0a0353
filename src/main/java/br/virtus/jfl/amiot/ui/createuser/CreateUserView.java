/*
 * Declares what a create-user screen exposes to the code that drives it: five credential inputs
 * and a submit button, checks for form, password and terms validity, and setters that switch the
 * button, progress, form, error and success states.
 */
package br.virtus.jfl.amiot.ui.createuser;

import androidx.appcompat.widget.AppCompatButton;

import br.virtus.jfl.amiot.ui.custom.CredentialsEditText;

/**
 * View contract for the create user screen.
 */
public interface CreateUserView {
    CredentialsEditText getNameInput();
    CredentialsEditText getEmailInput();
    CredentialsEditText getPasswordInput();
    CredentialsEditText getConfirmPasswordInput();
    CredentialsEditText getPhoneInput();
    AppCompatButton getSubmitButton();

    boolean isFormValid();

    void setButtonEnabled(boolean enabled);
    void setProgressVisible(boolean visible);
    void setFormEnabled(boolean enabled);
    void setErrorVisible(boolean visible);
    void setSuccessVisible(boolean visible);

    boolean isTermsAccepted();

    boolean isPasswordValid();
}
