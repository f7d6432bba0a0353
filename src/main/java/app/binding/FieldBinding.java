package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import binding.ViewBinding;
import br.virtus.jfl.amiot.R;
import player.ViewFinder;

/**
 * Views of two layouts: the biometric options (three option texts, each with its check mark),
 * built by its fragment, and the password reset form (an e-mail field with confirm and cancel
 * buttons), found by bind. The fields of the other layout stay null.
 */
public final class FieldBinding implements ViewBinding {
    public final View root;

    public final TextView alwaysAskButton;
    public final AppCompatImageView alwaysAskCheck;
    public final TextView disabledButton;
    public final AppCompatImageView disabledCheck;
    public final TextView onlyLoginButton;
    public final AppCompatImageView onlyLoginCheck;

    public final EditText emailField;
    /** The e-mail field again, as the reset form's input filter reads it. */
    public final EditText editText;
    public final AppCompatButton positiveButton;
    public final AppCompatButton negativeButton;

    public FieldBinding(ConstraintLayout root, TextView alwaysAskButton,
            AppCompatImageView alwaysAskCheck, TextView disabledButton,
            AppCompatImageView disabledCheck, TextView onlyLoginButton,
            AppCompatImageView onlyLoginCheck) {
        this.root = root;
        this.alwaysAskButton = alwaysAskButton;
        this.alwaysAskCheck = alwaysAskCheck;
        this.disabledButton = disabledButton;
        this.disabledCheck = disabledCheck;
        this.onlyLoginButton = onlyLoginButton;
        this.onlyLoginCheck = onlyLoginCheck;
        this.emailField = null;
        this.editText = null;
        this.positiveButton = null;
        this.negativeButton = null;
    }

    private FieldBinding(View root, EditText emailField, AppCompatButton positiveButton,
            AppCompatButton negativeButton) {
        this.root = root;
        this.emailField = emailField;
        this.editText = emailField;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.alwaysAskButton = null;
        this.alwaysAskCheck = null;
        this.disabledButton = null;
        this.disabledCheck = null;
        this.onlyLoginButton = null;
        this.onlyLoginCheck = null;
    }

    /**
     * The password reset form: et_email, bt_positive and bt_negative, in that order; the first one
     * missing is named in the exception.
     */
    public static FieldBinding bind(View view) {
        int id = R.id.et_email;
        EditText email = (EditText) ViewFinder.findView(id, view);
        if (email != null) {
            id = R.id.bt_positive;
            AppCompatButton positive = (AppCompatButton) ViewFinder.findView(id, view);
            if (positive != null) {
                id = R.id.bt_negative;
                AppCompatButton negative = (AppCompatButton) ViewFinder.findView(id, view);
                if (negative != null) {
                    return new FieldBinding(view, email, positive, negative);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
