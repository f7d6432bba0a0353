/*
 * Gives typed access to the toolbar, the three RealTimeInputValidatorEditText fields and the
 * confirm button of the fragment_dialog_forgot_password layout. inflate creates the view tree and
 * hands its root to bind, which searches for the five views in a fixed order and returns a binding
 * only if all of them are found. When one is missing, bind throws a NullPointerException naming
 * that id. The binding only holds the views and adds no behaviour.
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
 * View binding of layout fragment_dialog_forgot_password.
 */
public final class FragmentDialogForgotPasswordBinding implements ViewBinding {
    /**
     * Exposed through getRoot. bind casts its argument to LinearLayout, so a layout whose root has
     * another type throws ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final RealTimeInputValidatorEditText firstField;
    @NonNull
    public final RealTimeInputValidatorEditText secondField;
    @NonNull
    public final RealTimeInputValidatorEditText thirdField;
    @NonNull
    public final Button btConfirmNewPassword;

    private FragmentDialogForgotPasswordBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull RealTimeInputValidatorEditText firstField, @NonNull RealTimeInputValidatorEditText secondField, @NonNull RealTimeInputValidatorEditText thirdField, @NonNull Button btConfirmNewPassword) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.firstField = firstField;
        this.secondField = secondField;
        this.thirdField = thirdField;
        this.btConfirmNewPassword = btConfirmNewPassword;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDialogForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root is not attached and its layout params are not
        // taken from any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentDialogForgotPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here so that inflate returns the layout's own root. When
        // attaching is asked for, addView does it, and parent must then be non-null.
        View root = inflater.inflate(R.layout.fragment_dialog_forgot_password, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDialogForgotPasswordBinding bind(@NonNull View rootView) {
        // Each lookup runs only if the one before it succeeded, and id is updated just before it.
        // For example, a missing secondField leaves id at R.id.secondField, thirdField and the
        // button are never searched, and the exception names secondField.
        int id = R.id.toolbar;
        Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar != null) {
            id = R.id.firstField;
            RealTimeInputValidatorEditText firstField = ViewBindings.findChildViewById(rootView, id);
            if (firstField != null) {
                id = R.id.secondField;
                RealTimeInputValidatorEditText secondField = ViewBindings.findChildViewById(rootView, id);
                if (secondField != null) {
                    id = R.id.thirdField;
                    RealTimeInputValidatorEditText thirdField = ViewBindings.findChildViewById(rootView, id);
                    if (thirdField != null) {
                        id = R.id.btConfirmNewPassword;
                        Button btConfirmNewPassword = ViewBindings.findChildViewById(rootView, id);
                        if (btConfirmNewPassword != null) {
                            return new FragmentDialogForgotPasswordBinding((LinearLayout) rootView, toolbar, firstField, secondField, thirdField, btConfirmNewPassword);
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
