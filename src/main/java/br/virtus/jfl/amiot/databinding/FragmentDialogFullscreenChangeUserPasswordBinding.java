/*
 * Gives typed access to the toolbar, the etOldPassword, etNewPassword and
 * etNewPasswordConfirmation fields and the confirm button of the
 * fragment_dialog_fullscreen_change_user_password layout. inflate builds the tree, bind finds each
 * of the five views by id in order, and the private constructor stores them in final fields. Any
 * id that bind cannot find ends the search and raises a NullPointerException naming that id, so a
 * returned binding has every field set.
 */
package br.virtus.jfl.amiot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.virtus.amiot.utils.RealTimeInputValidatorEditText;
import br.virtus.jfl.amiot.R;

/**
 * View binding of layout fragment_dialog_fullscreen_change_user_password.
 */
public final class FragmentDialogFullscreenChangeUserPasswordBinding implements ViewBinding {
    /**
     * Kept private and returned by getRoot. The cast in bind requires the layout's root to be a
     * LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final Toolbar toolbar;
    /**
     * The three password fields share the RealTimeInputValidatorEditText type. This class only
     * stores them and sets no listener or rule on them.
     */
    @NonNull
    public final RealTimeInputValidatorEditText etOldPassword;
    @NonNull
    public final RealTimeInputValidatorEditText etNewPassword;
    @NonNull
    public final RealTimeInputValidatorEditText etNewPasswordConfirmation;
    @NonNull
    public final Button btConfirmChangePassword;

    private FragmentDialogFullscreenChangeUserPasswordBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull RealTimeInputValidatorEditText etOldPassword, @NonNull RealTimeInputValidatorEditText etNewPassword, @NonNull RealTimeInputValidatorEditText etNewPasswordConfirmation, @NonNull Button btConfirmChangePassword) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.etOldPassword = etOldPassword;
        this.etNewPassword = etNewPassword;
        this.etNewPasswordConfirmation = etNewPasswordConfirmation;
        this.btConfirmChangePassword = btConfirmChangePassword;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDialogFullscreenChangeUserPasswordBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so the caller must add getRoot to a container
        // itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentDialogFullscreenChangeUserPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false lets the inflater take the root's layout params
        // from it while still returning the root itself. addView then attaches the root when
        // asked, which requires parent to be non-null.
        View root = inflater.inflate(R.layout.fragment_dialog_fullscreen_change_user_password, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDialogFullscreenChangeUserPasswordBinding bind(@NonNull View rootView) {
        // The nesting follows the order toolbar, etOldPassword, etNewPassword,
        // etNewPasswordConfirmation, btConfirmChangePassword. The first null stops the chain with
        // id left at that view, and that id is the one reported.
        int id = R.id.toolbar;
        Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar != null) {
            id = R.id.etOldPassword;
            RealTimeInputValidatorEditText etOldPassword = ViewBindings.findChildViewById(rootView, id);
            if (etOldPassword != null) {
                id = R.id.etNewPassword;
                RealTimeInputValidatorEditText etNewPassword = ViewBindings.findChildViewById(rootView, id);
                if (etNewPassword != null) {
                    id = R.id.etNewPasswordConfirmation;
                    RealTimeInputValidatorEditText etNewPasswordConfirmation = ViewBindings.findChildViewById(rootView, id);
                    if (etNewPasswordConfirmation != null) {
                        id = R.id.btConfirmChangePassword;
                        Button btConfirmChangePassword = ViewBindings.findChildViewById(rootView, id);
                        if (btConfirmChangePassword != null) {
                            return new FragmentDialogFullscreenChangeUserPasswordBinding((LinearLayout) rootView, toolbar, etOldPassword, etNewPassword, etNewPasswordConfirmation, btConfirmChangePassword);
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
