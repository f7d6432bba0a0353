/*
 * Reruns the forgot-password presenter's full validation on each key event from the
 * verification-code field, then returns false so the key is not consumed.
 */
package br.virtus.jfl.amiot.ui.forgotpassword;

import android.view.KeyEvent;
import android.view.View;

public final class ForgotPasswordFirstKeyListener implements View.OnKeyListener {
    public final ForgotPasswordPresenter presenter;

    public ForgotPasswordFirstKeyListener(ForgotPasswordPresenter forgotPasswordPresenter) {
        this.presenter = forgotPasswordPresenter;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        presenter.validateInputs();
        return false;
    }
}
