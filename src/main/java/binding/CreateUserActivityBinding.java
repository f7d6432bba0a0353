/*
 * Binds the sign-up layout's seven views to typed fields. inflate builds the layout and passes it
 * to bind, which looks up each id under the root and hands the found views to the private
 * constructor, which casts them by position.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;

import br.virtus.jfl.amiot.R;
import br.virtus.jfl.amiot.ui.custom.CredentialsEditText;
import player.ViewFinder;

/**
 * The sign-up form: name, e-mail and its confirmation, password and its confirmation, the profile
 * photo and the confirm button.
 */
public final class CreateUserActivityBinding implements ViewBinding {
    public final View root;
    public final CredentialsEditText etUserName;
    public final CredentialsEditText etUserEmail;
    public final CredentialsEditText etCreateUserEmailConfirmation;
    public final CredentialsEditText etUserPassword;
    public final CredentialsEditText etUserPasswordConfirmation;
    public final AppCompatButton btUserConfirm;
    public final ImageView rivProfileImage;

    /**
     * Index i must hold the view of the i-th id in bind; a view of another type throws
     * ClassCastException.
     */
    private CreateUserActivityBinding(View root, View[] views) {
        this.root = root;
        this.etUserName = (CredentialsEditText) views[0];
        this.etUserEmail = (CredentialsEditText) views[1];
        this.etCreateUserEmailConfirmation = (CredentialsEditText) views[2];
        this.etUserPassword = (CredentialsEditText) views[3];
        this.etUserPasswordConfirmation = (CredentialsEditText) views[4];
        this.btUserConfirm = (AppCompatButton) views[5];
        this.rivProfileImage = (ImageView) views[6];
    }

    public static CreateUserActivityBinding inflate(LayoutInflater inflater) {
        // With a null parent the inflated view is attached nowhere, so the caller has to set it as
        // content.
        return bind(inflater.inflate(R.layout.activity_create_user, null, false));
    }

    /**
     * Looks the views up in field order; the first one missing is named in the exception.
     */
    public static CreateUserActivityBinding bind(View view) {
        // This order fixes the index each field reads in the constructor, so ids and casts must
        // change together.
        int[] ids = {R.id.etUserName, R.id.etUserEmail, R.id.etCreateUserEmailConfirmation,
                R.id.etUserPassword, R.id.etUserPasswordConfirmation, R.id.btUserConfirm,
                R.id.rivProfileImage};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewFinder.findView(ids[i], view);
            if (views[i] == null) {
                // Stops at the first missing view, so no partly filled binding is ever returned.
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ids[i])));
            }
        }
        return new CreateUserActivityBinding(view, views);
    }
}
