/*
 * Binds the zone tab's list and progress bar under a FrameLayout root. Both inflate and a direct
 * bind call end in bind, which looks up rv_zones and then progress. bind refuses to build the
 * binding if either lookup returns null, naming the first id that failed.
 */
package br.virtus.jfl.amiot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.virtus.jfl.amiot.R;

/**
 * View binding of layout tab_zone_fragment.
 */
public final class TabZoneFragmentBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final RecyclerView rvZones;
    @NonNull
    public final ProgressBar progress;

    private TabZoneFragmentBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView rvZones, @NonNull ProgressBar progress) {
        this.rootView = rootView;
        this.rvZones = rvZones;
        this.progress = progress;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TabZoneFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TabZoneFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.tab_zone_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TabZoneFragmentBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.rv_zones;
            RecyclerView rvZones = ViewBindings.findChildViewById(rootView, id);
            if (rvZones == null) {
                break missingId;
            }
            id = R.id.progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }
            // The cast throws ClassCastException if the root is not a FrameLayout, even though
            // both children were found.
            return new TabZoneFragmentBinding((FrameLayout) rootView, rvZones, progress);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
