/*
 * Binds device_item: a LinearLayout row with name and serial texts, the status FireDeviceTextView,
 * the camera-zones image and the camera-selection button. bind finds the five views in that order
 * inside the block labeled missingId; each null breaks out with id naming it, and the code after
 * the block throws with that resource name, so an instance always has all five.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.virtus.amiot.utils.FireDeviceTextView;
import br.virtus.jfl.amiot.R;

/**
 * View binding of layout device_item.
 */
public final class DeviceItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView name;
    @NonNull
    public final TextView serial;
    @NonNull
    public final FireDeviceTextView status;
    @NonNull
    public final ImageView ivCameraZones;
    @NonNull
    public final AppCompatButton btCameraSelection;

    /**
     * Reached only from bind after every view was found, so the NonNull marks hold.
     */
    private DeviceItemBinding(@NonNull LinearLayout rootView, @NonNull TextView name, @NonNull TextView serial, @NonNull FireDeviceTextView status, @NonNull ImageView ivCameraZones, @NonNull AppCompatButton btCameraSelection) {
        this.rootView = rootView;
        this.name = name;
        this.serial = serial;
        this.status = status;
        this.ivCameraZones = ivCameraZones;
        this.btCameraSelection = btCameraSelection;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeviceItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the row's layout_ attributes get no LayoutParams from one.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DeviceItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached and added by hand, so bind receives the row itself; attachToParent
        // true with a null parent throws.
        View root = inflater.inflate(R.layout.device_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeviceItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }
            id = R.id.serial;
            TextView serial = ViewBindings.findChildViewById(rootView, id);
            if (serial == null) {
                break missingId;
            }
            id = R.id.status;
            // status has to be a FireDeviceTextView: the lookup's result is cast on assignment, so
            // a plain TextView at this ID throws ClassCastException before the null check.
            FireDeviceTextView status = ViewBindings.findChildViewById(rootView, id);
            if (status == null) {
                break missingId;
            }
            id = R.id.iv_camera_zones;
            ImageView ivCameraZones = ViewBindings.findChildViewById(rootView, id);
            if (ivCameraZones == null) {
                break missingId;
            }
            id = R.id.bt_camera_selection;
            AppCompatButton btCameraSelection = ViewBindings.findChildViewById(rootView, id);
            if (btCameraSelection == null) {
                break missingId;
            }
            // The root must be a LinearLayout, or this cast throws after all five lookups have
            // succeeded.
            return new DeviceItemBinding((LinearLayout) rootView, name, serial, status, ivCameraZones, btCameraSelection);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
