package br.virtus.jfl.amiot.ui.signin;

import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;

import br.virtus.amiot.utils.NameTextWatcher;
import br.virtus.amiot.utils.PasswordTextWatcher;

/**
 * Key listener that runs the validation of a text watcher.
 */
public final class ValidationKeyListener implements View.OnKeyListener {

    /**
     * The kind of key listener.
     */
    public final int kind;

    /**
     * TextWatcher for the email and password fields.
     */
    public final TextWatcher watcher;

    /**
     * Default Constructor.
     *
     * @param watcher <p>
     *                Whatcher for the email and password fields.
     *                </p>
     * @param kind    <p>
     *                The kind of key listener.
     *                </p>
     */
    public ValidationKeyListener(TextWatcher watcher, int kind) {

        this.kind = kind;
        this.watcher = watcher;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // kind picks the watcher type for the cast: 0 is LoginTextWatcher, 1 is NameTextWatcher
        // and anything else is PasswordTextWatcher. A mismatched pair throws ClassCastException on
        // the first key event.
        switch (kind) {
            case 0:
                ((LoginTextWatcher) watcher).validate();
                break;
            case 1:
                ((NameTextWatcher) watcher).validate();
                break;
            default:
                ((PasswordTextWatcher) watcher).validate();
        }

        // Returning false leaves the key event unconsumed, so the field still receives the typed
        // character.
        return false;
    }
}
