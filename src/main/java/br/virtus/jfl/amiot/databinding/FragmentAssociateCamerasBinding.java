/*
 * Binds fragment_associate_cameras: a LinearLayout with a tooltip text, a toggle text, a
 * ContentLoadingProgressBar, an empty-list text, a SwipeRefreshLayout, the cameras RecyclerView
 * and a finish button. bind finds the seven views in that order inside the block labeled
 * missingId; a null breaks out with id naming it, and the code after the block throws
 * NullPointerException with that resource name. The constructor runs only once all seven exist, so
 * the NonNull fields hold real views.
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
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.virtus.jfl.amiot.R;

/**
 * View binding of layout fragment_associate_cameras.
 */
public final class FragmentAssociateCamerasBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView associationCamerasTooltipView;
    @NonNull
    public final TextView associationToggleTextview;
    @NonNull
    public final ContentLoadingProgressBar loading;
    @NonNull
    public final TextView noCamerasTextView;
    @NonNull
    public final SwipeRefreshLayout swipeRefreshSelectCameras;
    @NonNull
    public final RecyclerView camerasRecyclerView;
    @NonNull
    public final AppCompatButton btFinish;

    /**
     * Stores views that bind has already found; no lookups or checks happen here.
     */
    private FragmentAssociateCamerasBinding(@NonNull LinearLayout rootView, @NonNull TextView associationCamerasTooltipView, @NonNull TextView associationToggleTextview, @NonNull ContentLoadingProgressBar loading, @NonNull TextView noCamerasTextView, @NonNull SwipeRefreshLayout swipeRefreshSelectCameras, @NonNull RecyclerView camerasRecyclerView, @NonNull AppCompatButton btFinish) {
        this.rootView = rootView;
        this.associationCamerasTooltipView = associationCamerasTooltipView;
        this.associationToggleTextview = associationToggleTextview;
        this.loading = loading;
        this.noCamerasTextView = noCamerasTextView;
        this.swipeRefreshSelectCameras = swipeRefreshSelectCameras;
        this.camerasRecyclerView = camerasRecyclerView;
        this.btFinish = btFinish;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAssociateCamerasBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes get no LayoutParams from one.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAssociateCamerasBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached and added by hand, so bind gets the layout's root, not the parent;
        // attachToParent true with a null parent throws.
        View root = inflater.inflate(R.layout.fragment_associate_cameras, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAssociateCamerasBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Each id assignment comes before its lookup, so a break leaves id on the view that
            // was missing, e.g. no_cameras_text_view when the first three exist.
            id = R.id.association_cameras_tooltip_view;
            TextView associationCamerasTooltipView = ViewBindings.findChildViewById(rootView, id);
            if (associationCamerasTooltipView == null) {
                break missingId;
            }
            id = R.id.association_toggle_textview;
            TextView associationToggleTextview = ViewBindings.findChildViewById(rootView, id);
            if (associationToggleTextview == null) {
                break missingId;
            }
            id = R.id.loading;
            // The result is cast on assignment, so a plain ProgressBar at loading throws
            // ClassCastException before the null check rather than the missing-view error.
            ContentLoadingProgressBar loading = ViewBindings.findChildViewById(rootView, id);
            if (loading == null) {
                break missingId;
            }
            id = R.id.no_cameras_text_view;
            TextView noCamerasTextView = ViewBindings.findChildViewById(rootView, id);
            if (noCamerasTextView == null) {
                break missingId;
            }
            id = R.id.swipe_refresh_select_cameras;
            SwipeRefreshLayout swipeRefreshSelectCameras = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefreshSelectCameras == null) {
                break missingId;
            }
            // findChildViewById searches beneath every direct child of the root, so the
            // RecyclerView is found even if it sits inside the SwipeRefreshLayout.
            id = R.id.cameras_recycler_view;
            RecyclerView camerasRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (camerasRecyclerView == null) {
                break missingId;
            }
            id = R.id.bt_finish;
            AppCompatButton btFinish = ViewBindings.findChildViewById(rootView, id);
            if (btFinish == null) {
                break missingId;
            }
            // A root that is not a LinearLayout throws ClassCastException here, after all seven
            // lookups have succeeded.
            return new FragmentAssociateCamerasBinding((LinearLayout) rootView, associationCamerasTooltipView, associationToggleTextview, loading, noCamerasTextView, swipeRefreshSelectCameras, camerasRecyclerView, btFinish);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
