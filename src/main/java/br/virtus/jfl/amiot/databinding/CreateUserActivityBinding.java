package br.virtus.jfl.amiot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.virtus.jfl.amiot.R;
import br.virtus.jfl.amiot.ui.custom.CredentialsEditText;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * View binding of layout create_user_activity.
 */
public final class CreateUserActivityBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final RoundedImageView rivProfileImage;
    @NonNull
    public final CredentialsEditText etUserName;
    @NonNull
    public final CredentialsEditText etUserEmail;
    @NonNull
    public final CredentialsEditText etCreateUserEmailConfirmation;
    @NonNull
    public final CredentialsEditText etUserPassword;
    @NonNull
    public final CredentialsEditText etUserPasswordConfirmation;
    @NonNull
    public final AppCompatButton btUserConfirm;

    private CreateUserActivityBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull RoundedImageView rivProfileImage, @NonNull CredentialsEditText etUserName, @NonNull CredentialsEditText etUserEmail, @NonNull CredentialsEditText etCreateUserEmailConfirmation, @NonNull CredentialsEditText etUserPassword, @NonNull CredentialsEditText etUserPasswordConfirmation, @NonNull AppCompatButton btUserConfirm) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.rivProfileImage = rivProfileImage;
        this.etUserName = etUserName;
        this.etUserEmail = etUserEmail;
        this.etCreateUserEmailConfirmation = etCreateUserEmailConfirmation;
        this.etUserPassword = etUserPassword;
        this.etUserPasswordConfirmation = etUserPasswordConfirmation;
        this.btUserConfirm = btUserConfirm;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CreateUserActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CreateUserActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.create_user_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CreateUserActivityBinding bind(@NonNull View rootView) {
        int id = R.id.toolbar;
        Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar != null) {
            id = R.id.rivProfileImage;
            RoundedImageView rivProfileImage = ViewBindings.findChildViewById(rootView, id);
            if (rivProfileImage != null) {
                id = R.id.etUserName;
                CredentialsEditText etUserName = ViewBindings.findChildViewById(rootView, id);
                if (etUserName != null) {
                    id = R.id.etUserEmail;
                    CredentialsEditText etUserEmail = ViewBindings.findChildViewById(rootView, id);
                    if (etUserEmail != null) {
                        id = R.id.etCreateUserEmailConfirmation;
                        CredentialsEditText etCreateUserEmailConfirmation = ViewBindings.findChildViewById(rootView, id);
                        if (etCreateUserEmailConfirmation != null) {
                            id = R.id.etUserPassword;
                            CredentialsEditText etUserPassword = ViewBindings.findChildViewById(rootView, id);
                            if (etUserPassword != null) {
                                id = R.id.etUserPasswordConfirmation;
                                CredentialsEditText etUserPasswordConfirmation = ViewBindings.findChildViewById(rootView, id);
                                if (etUserPasswordConfirmation != null) {
                                    id = R.id.btUserConfirm;
                                    AppCompatButton btUserConfirm = ViewBindings.findChildViewById(rootView, id);
                                    if (btUserConfirm != null) {
                                        return new CreateUserActivityBinding((LinearLayout) rootView, toolbar, rivProfileImage, etUserName, etUserEmail, etCreateUserEmailConfirmation, etUserPassword, etUserPasswordConfirmation, btUserConfirm);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
