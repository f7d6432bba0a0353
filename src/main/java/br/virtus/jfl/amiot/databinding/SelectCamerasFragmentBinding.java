/*
 * Binds the camera selection screen: a swipe-to-refresh container, the camera list, a loading bar
 * and a finish button, all under a ConstraintLayout root. Rather than stopping at the first miss,
 * the private constructor searches all four ids up front, and bind then checks the results one by
 * one. Only bind calls the constructor, so a binding it returns has every field set.
 */
package br.virtus.jfl.amiot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.virtus.jfl.amiot.R;

/**
 * View binding of layout select_cameras_fragment: the cameras of a DVR to choose for the player.
 */
public final class SelectCamerasFragmentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final SwipeRefreshLayout swipeRefreshSelectCameras;
    @NonNull
    public final RecyclerView camerasRecyclerView;
    @NonNull
    public final ProgressBar loading;
    @NonNull
    public final Button btFinish;

    private SelectCamerasFragmentBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
        this.swipeRefreshSelectCameras = ViewBindings.findChildViewById(rootView, R.id.swipeRefreshSelectCameras);
        this.camerasRecyclerView = ViewBindings.findChildViewById(rootView, R.id.camerasRecyclerView);
        this.loading = ViewBindings.findChildViewById(rootView, R.id.loading);
        this.btFinish = ViewBindings.findChildViewById(rootView, R.id.btFinish);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SelectCamerasFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SelectCamerasFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.select_cameras_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Binds the views under rootView; a view the layout lacks throws unless the field is nullable. */
    @NonNull
    public static SelectCamerasFragmentBinding bind(@NonNull View rootView) {
        // The cast runs before any lookup, so a root that is not a ConstraintLayout throws
        // ClassCastException even when all four views exist. The checks follow field order: if
        // both the list and the button are absent, the message names camerasRecyclerView.
        SelectCamerasFragmentBinding binding = new SelectCamerasFragmentBinding((ConstraintLayout) rootView);
        if (binding.swipeRefreshSelectCameras == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.swipeRefreshSelectCameras));
        }
        if (binding.camerasRecyclerView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.camerasRecyclerView));
        }
        if (binding.loading == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.loading));
        }
        if (binding.btFinish == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btFinish));
        }
        return binding;
    }
}
