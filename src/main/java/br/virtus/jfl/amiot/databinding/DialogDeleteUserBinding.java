/*
 * Binds dialog_delete_user: a LinearLayout with the message text and the confirm and cancel
 * buttons. bind nests one if per lookup instead of using a labeled block; the return sits in the
 * innermost if, so falling out at any level reaches the throw with id naming the view that was
 * null.
 */
package br.virtus.jfl.amiot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.virtus.jfl.amiot.R;

/**
 * View binding of layout dialog_delete_user.
 */
public final class DialogDeleteUserBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView tvMessageDialogUserDelete;
    @NonNull
    public final AppCompatButton btConfirmDeleteUserDialog;
    @NonNull
    public final AppCompatButton btCancelDeleteUserDialog;

    private DialogDeleteUserBinding(@NonNull LinearLayout rootView, @NonNull TextView tvMessageDialogUserDelete, @NonNull AppCompatButton btConfirmDeleteUserDialog, @NonNull AppCompatButton btCancelDeleteUserDialog) {
        this.rootView = rootView;
        this.tvMessageDialogUserDelete = tvMessageDialogUserDelete;
        this.btConfirmDeleteUserDialog = btConfirmDeleteUserDialog;
        this.btCancelDeleteUserDialog = btCancelDeleteUserDialog;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogDeleteUserBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the dialog root's layout_ attributes get no LayoutParams from one.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogDeleteUserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached and added by hand, so bind gets the dialog's root; attachToParent
        // true with a null parent throws.
        View root = inflater.inflate(R.layout.dialog_delete_user, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogDeleteUserBinding bind(@NonNull View rootView) {
        // id advances before each lookup, e.g. with the text and confirm button present and cancel
        // missing, id ends as btCancelDeleteUserDialog and the message names it.
        int id = R.id.tvMessageDialogUserDelete;
        TextView tvMessageDialogUserDelete = ViewBindings.findChildViewById(rootView, id);
        if (tvMessageDialogUserDelete != null) {
            id = R.id.btConfirmDeleteUserDialog;
            AppCompatButton btConfirmDeleteUserDialog = ViewBindings.findChildViewById(rootView, id);
            if (btConfirmDeleteUserDialog != null) {
                id = R.id.btCancelDeleteUserDialog;
                AppCompatButton btCancelDeleteUserDialog = ViewBindings.findChildViewById(rootView, id);
                if (btCancelDeleteUserDialog != null) {
                    // A root that is not a LinearLayout throws ClassCastException here rather than
                    // the missing-view error.
                    return new DialogDeleteUserBinding((LinearLayout) rootView, tvMessageDialogUserDelete, btConfirmDeleteUserDialog, btCancelDeleteUserDialog);
                }
            }
        }
        // The message carries the full resource name in package:type/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
