/*
 * Binds bind_cftv, but here the private constructor does the four lookups itself while bind checks
 * the fields afterwards, one by one in declaration order. Until that check the fields marked
 * NonNull may hold null, so an instance is complete only once bind returns it.
 */
package br.virtus.jfl.amiot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.virtus.jfl.amiot.R;

/**
 * View binding of layout bind_cftv: the DVRs of the account to bind, with the finish button.
 */
public final class BindCFTVBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final RecyclerView cftvDevicesRecyclerView;
    @NonNull
    public final TextView noDeviceMessage;
    @NonNull
    public final ProgressBar loading;
    @NonNull
    public final Button btFinish;

    /**
     * Only bind calls this constructor, so no unchecked instance leaves the class.
     */
    private BindCFTVBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
        // findChildViewById searches below each direct child of the root, so these views may sit
        // at any depth but cannot be the root itself.
        this.cftvDevicesRecyclerView = ViewBindings.findChildViewById(rootView, R.id.cftvDevicesRecyclerView);
        this.noDeviceMessage = ViewBindings.findChildViewById(rootView, R.id.noDeviceMessage);
        this.loading = ViewBindings.findChildViewById(rootView, R.id.loading);
        this.btFinish = ViewBindings.findChildViewById(rootView, R.id.btFinish);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BindCFTVBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes get no LayoutParams.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BindCFTVBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached and added by hand, so bind always gets the layout's own root;
        // attachToParent true with a null parent throws.
        View root = inflater.inflate(R.layout.bind_cftv, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Binds the views under rootView; a view the layout lacks throws unless the field is nullable. */
    @NonNull
    public static BindCFTVBinding bind(@NonNull View rootView) {
        // The cast runs before any check, so a root that is not a ConstraintLayout throws
        // ClassCastException instead of the missing-view error.
        BindCFTVBinding binding = new BindCFTVBinding((ConstraintLayout) rootView);
        // Only the first absent view in this order is reported, e.g. if just loading and btFinish
        // are missing, the message names loading.
        if (binding.cftvDevicesRecyclerView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.cftvDevicesRecyclerView));
        }
        if (binding.noDeviceMessage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.noDeviceMessage));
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
