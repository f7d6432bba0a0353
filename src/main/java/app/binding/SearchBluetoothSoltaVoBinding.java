package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import br.virtus.jfl.amiot.R;

/**
 * View binding of layout search_bluetooth_solta_vo.
 */
public final class SearchBluetoothSoltaVoBinding implements binding.ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final TextView turnBluetoothOn;
    @NonNull
    public final TextView turnPermissionOn;
    @NonNull
    public final ProgressBar loadingAnimation;
    @NonNull
    public final TextView nothingFound;
    @NonNull
    public final NestedScrollView listScrollView;
    @NonNull
    public final RecyclerView rvBluetoothDevices;

    private SearchBluetoothSoltaVoBinding(@NonNull FrameLayout rootView, @NonNull TextView turnBluetoothOn, @NonNull TextView turnPermissionOn, @NonNull ProgressBar loadingAnimation, @NonNull TextView nothingFound, @NonNull NestedScrollView listScrollView, @NonNull RecyclerView rvBluetoothDevices) {
        this.rootView = rootView;
        this.turnBluetoothOn = turnBluetoothOn;
        this.turnPermissionOn = turnPermissionOn;
        this.loadingAnimation = loadingAnimation;
        this.nothingFound = nothingFound;
        this.listScrollView = listScrollView;
        this.rvBluetoothDevices = rvBluetoothDevices;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchBluetoothSoltaVoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SearchBluetoothSoltaVoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.search_bluetooth_solta_vo, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchBluetoothSoltaVoBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.turn_bluetooth_on;
            TextView turnBluetoothOn = ViewBindings.findChildViewById(rootView, id);
            if (turnBluetoothOn == null) {
                break missingId;
            }
            id = R.id.turn_permission_on;
            TextView turnPermissionOn = ViewBindings.findChildViewById(rootView, id);
            if (turnPermissionOn == null) {
                break missingId;
            }
            id = R.id.loading_animation;
            ProgressBar loadingAnimation = ViewBindings.findChildViewById(rootView, id);
            if (loadingAnimation == null) {
                break missingId;
            }
            id = R.id.nothing_found;
            TextView nothingFound = ViewBindings.findChildViewById(rootView, id);
            if (nothingFound == null) {
                break missingId;
            }
            id = R.id.list_scroll_view;
            NestedScrollView listScrollView = ViewBindings.findChildViewById(rootView, id);
            if (listScrollView == null) {
                break missingId;
            }
            id = R.id.rv_bluetooth_devices;
            RecyclerView rvBluetoothDevices = ViewBindings.findChildViewById(rootView, id);
            if (rvBluetoothDevices == null) {
                break missingId;
            }
            return new SearchBluetoothSoltaVoBinding((FrameLayout) rootView, turnBluetoothOn, turnPermissionOn, loadingAnimation, nothingFound, listScrollView, rvBluetoothDevices);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
