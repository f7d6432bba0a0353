/*
 * Binds the home device list screen: a RecyclerView, the SwipeRefreshLayout, a message view and an
 * add-device button, under a ConstraintLayout root. bind searches below the root for each id in
 * that order. It throws a NullPointerException naming the first id not found. Both inflate
 * overloads end in bind, so a binding always holds all four views.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.virtus.jfl.amiot.R;

/**
 * View binding of layout fragment_home_device_list.
 */
public final class FragmentHomeDeviceListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final RecyclerView homeDeviceListView;
    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Held as a plain View, so the layout may use any view type under the noDeviceMessage id; a
     * caller needing more than View's own methods must cast it.
     */
    @NonNull
    public final View noDeviceMessage;
    @NonNull
    public final AppCompatButton btnAddHomeDevice;

    private FragmentHomeDeviceListBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView homeDeviceListView, @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull View noDeviceMessage, @NonNull AppCompatButton btnAddHomeDevice) {
        this.rootView = rootView;
        this.homeDeviceListView = homeDeviceListView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.noDeviceMessage = noDeviceMessage;
        this.btnAddHomeDevice = btnAddHomeDevice;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHomeDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentHomeDeviceListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent lends only its layout params; attaching is done by addView, so attachToParent
        // true needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_home_device_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHomeDeviceListBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
        id = R.id.homeDeviceListView;
        // findChildViewById searches the root's descendants at any depth but not the root itself,
        // so the list is found whether or not it sits inside the refresh layout.
        RecyclerView homeDeviceListView = ViewBindings.findChildViewById(rootView, id);
        if (homeDeviceListView == null) break missingId;
        id = R.id.swipeRefreshLayout;
        SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
        if (swipeRefreshLayout == null) break missingId;
        id = R.id.noDeviceMessage;
        View noDeviceMessage = ViewBindings.findChildViewById(rootView, id);
        if (noDeviceMessage == null) break missingId;
        id = R.id.btnAddHomeDevice;
        AppCompatButton btnAddHomeDevice = ViewBindings.findChildViewById(rootView, id);
        if (btnAddHomeDevice == null) break missingId;
        return new FragmentHomeDeviceListBinding((ConstraintLayout) rootView, homeDeviceListView, swipeRefreshLayout, noDeviceMessage, btnAddHomeDevice);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
