/*
 * Wraps the single RecyclerView of the pgm tab together with its FrameLayout root. Only bind
 * constructs the binding, so rvPgms is present in any instance.
 */
package br.virtus.jfl.amiot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.virtus.jfl.amiot.R;

/**
 * View binding of layout tab_pgm_fragment.
 */
public final class TabPgmFragmentBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final RecyclerView rvPgms;

    private TabPgmFragmentBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView rvPgms) {
        this.rootView = rootView;
        this.rvPgms = rvPgms;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TabPgmFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TabPgmFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.tab_pgm_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TabPgmFragmentBinding bind(@NonNull View rootView) {
        int id;
        // A root lacking rv_pgms throws NullPointerException naming rv_pgms, and no binding is
        // made.
        missingId: {
            id = R.id.rv_pgms;
            RecyclerView rvPgms = ViewBindings.findChildViewById(rootView, id);
            if (rvPgms == null) {
                break missingId;
            }
            // Throws ClassCastException if the root found the list but is not a FrameLayout.
            return new TabPgmFragmentBinding((FrameLayout) rootView, rvPgms);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
