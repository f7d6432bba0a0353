/*
 * Gives typed access to the swipe-refresh container, the rvAlarmStations RecyclerView, the
 * empty-list text and the floating add button of the fragment_home layout. inflate produces the
 * view tree and passes its root to bind. bind looks up the four views in turn and builds the
 * binding only when all of them exist; otherwise it throws with the name of the first missing id.
 */
package br.virtus.jfl.amiot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.virtus.jfl.amiot.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * View binding of layout fragment_home.
 */
public final class FragmentHomeBinding implements ViewBinding {
    /**
     * Returned by getRoot. bind requires the root to be a FrameLayout and casts it only once all
     * four children are found.
     */
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final SwipeRefreshLayout swiperefresh;
    @NonNull
    public final RecyclerView rvAlarmStations;
    @NonNull
    public final TextView tvEmptyList;
    @NonNull
    public final FloatingActionButton fabAddAlarmStation;

    private FragmentHomeBinding(@NonNull FrameLayout rootView, @NonNull SwipeRefreshLayout swiperefresh, @NonNull RecyclerView rvAlarmStations, @NonNull TextView tvEmptyList, @NonNull FloatingActionButton fabAddAlarmStation) {
        this.rootView = rootView;
        this.swiperefresh = swiperefresh;
        this.rvAlarmStations = rvAlarmStations;
        this.tvEmptyList = tvEmptyList;
        this.fabAddAlarmStation = fabAddAlarmStation;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root is neither attached nor given container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // inflate is always told not to attach, so it returns the layout's root. Attaching, when
        // asked for, is done by addView, which needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHomeBinding bind(@NonNull View rootView) {
        int id;
        // Leaving this labeled block with break skips the return and reaches the throw, while id
        // still holds the id of the lookup that failed. For example, a missing tv_empty_list stops
        // the search before fab_add_alarm_station and is the id reported.
        missingId: {
            id = R.id.swiperefresh;
            SwipeRefreshLayout swiperefresh = ViewBindings.findChildViewById(rootView, id);
            if (swiperefresh == null) {
                break missingId;
            }
            id = R.id.rv_alarm_stations;
            RecyclerView rvAlarmStations = ViewBindings.findChildViewById(rootView, id);
            if (rvAlarmStations == null) {
                break missingId;
            }
            id = R.id.tv_empty_list;
            TextView tvEmptyList = ViewBindings.findChildViewById(rootView, id);
            if (tvEmptyList == null) {
                break missingId;
            }
            id = R.id.fab_add_alarm_station;
            FloatingActionButton fabAddAlarmStation = ViewBindings.findChildViewById(rootView, id);
            if (fabAddAlarmStation == null) {
                break missingId;
            }
            return new FragmentHomeBinding((FrameLayout) rootView, swiperefresh, rvAlarmStations, tvEmptyList, fabAddAlarmStation);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
