/*
 * Binds the two AppCompatButton children of the fragment_ble_wifi_connection_mode layout, whose
 * root must be a LinearLayout. inflate builds the tree and calls bind. bind finds
 * use_location_view and then manually_view, and constructs the binding only when both exist.
 */
package br.virtus.jfl.amiot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.virtus.jfl.amiot.R;

/**
 * View binding of layout fragment_ble_wifi_connection_mode.
 */
public final class FragmentBleWifiConnectionModeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final AppCompatButton useLocationView;
    @NonNull
    public final AppCompatButton manuallyView;

    /**
     * Private, so instances come only from bind, which has already checked both buttons for null.
     */
    private FragmentBleWifiConnectionModeBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton useLocationView, @NonNull AppCompatButton manuallyView) {
        this.rootView = rootView;
        this.useLocationView = useLocationView;
        this.manuallyView = manuallyView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBleWifiConnectionModeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentBleWifiConnectionModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is done by addView rather than by the inflater, so parent may be null only
        // when attachToParent is false.
        View root = inflater.inflate(R.layout.fragment_ble_wifi_connection_mode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentBleWifiConnectionModeBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in a fixed order and stop at the first miss, leaving id to name that view; a
        // layout lacking both buttons reports use_location_view.
        missingId: {
            id = R.id.use_location_view;
            AppCompatButton useLocationView = ViewBindings.findChildViewById(rootView, id);
            if (useLocationView == null) {
                break missingId;
            }
            id = R.id.manually_view;
            AppCompatButton manuallyView = ViewBindings.findChildViewById(rootView, id);
            if (manuallyView == null) {
                break missingId;
            }
            return new FragmentBleWifiConnectionModeBinding((LinearLayout) rootView, useLocationView, manuallyView);
        }
        // The thrown NullPointerException carries the resource name of the missing id, not its
        // number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
