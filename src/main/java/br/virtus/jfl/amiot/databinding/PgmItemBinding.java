/*
 * Keeps the views of one pgm row: code and name texts, an on/off SwitchCompat, a gate camera image
 * and a camera selection button, under a LinearLayout root. inflate creates the row from pgm_item
 * and passes it to bind, which requires all five views before building the binding. The
 * constructor is private, so bind is the only way to get an instance, and every field of a
 * returned binding is non-null.
 */
package br.virtus.jfl.amiot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.virtus.jfl.amiot.R;

/**
 * View binding of layout pgm_item.
 */
public final class PgmItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView pgmCode;
    @NonNull
    public final TextView pgmName;
    @NonNull
    public final SwitchCompat pgmToggle;
    @NonNull
    public final ImageView ivGateCamera;
    @NonNull
    public final AppCompatButton btPgmCameraSelection;

    private PgmItemBinding(@NonNull LinearLayout rootView, @NonNull TextView pgmCode, @NonNull TextView pgmName, @NonNull SwitchCompat pgmToggle, @NonNull ImageView ivGateCamera, @NonNull AppCompatButton btPgmCameraSelection) {
        this.rootView = rootView;
        this.pgmCode = pgmCode;
        this.pgmName = pgmName;
        this.pgmToggle = pgmToggle;
        this.ivGateCamera = ivGateCamera;
        this.btPgmCameraSelection = btPgmCameraSelection;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PgmItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PgmItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.pgm_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PgmItemBinding bind(@NonNull View rootView) {
        int id;
        // The lookups run in field order, and id is reassigned before each one. If the switch is
        // missing, id holds R.id.pgm_toggle when break runs, the image and button lookups are
        // skipped, and the message carries the resource name of pgm_toggle.
        missingId: {
            id = R.id.pgm_code;
            TextView pgmCode = ViewBindings.findChildViewById(rootView, id);
            if (pgmCode == null) {
                break missingId;
            }
            id = R.id.pgm_name;
            TextView pgmName = ViewBindings.findChildViewById(rootView, id);
            if (pgmName == null) {
                break missingId;
            }
            id = R.id.pgm_toggle;
            SwitchCompat pgmToggle = ViewBindings.findChildViewById(rootView, id);
            if (pgmToggle == null) {
                break missingId;
            }
            id = R.id.iv_gate_camera;
            ImageView ivGateCamera = ViewBindings.findChildViewById(rootView, id);
            if (ivGateCamera == null) {
                break missingId;
            }
            id = R.id.bt_pgm_camera_selection;
            AppCompatButton btPgmCameraSelection = ViewBindings.findChildViewById(rootView, id);
            if (btPgmCameraSelection == null) {
                break missingId;
            }
            // The cast fails with ClassCastException if the root is not a LinearLayout, after all
            // five lookups have already succeeded.
            return new PgmItemBinding((LinearLayout) rootView, pgmCode, pgmName, pgmToggle, ivGateCamera, btPgmCameraSelection);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
