/*
 * Reruns the edit-password presenter's full validation on each key event from the current-password
 * field, then returns false so the key is not consumed and still reaches the field.
 */
package br.virtus.jfl.amiot.ui.editpassword;

import android.view.KeyEvent;
import android.view.View;

public final class EditPasswordFirstKeyListener implements View.OnKeyListener {
    public final EditPasswordPresenter presenter;

    public EditPasswordFirstKeyListener(EditPasswordPresenter editPasswordPresenter) {
        this.presenter = editPasswordPresenter;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        presenter.validateInputs();
        return false;
    }
}
