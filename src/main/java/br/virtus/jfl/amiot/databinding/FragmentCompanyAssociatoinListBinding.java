/*
 * Gives typed access to the swipe-refresh container, the RecyclerView and the message view of the
 * fragment_company_associatoin_list layout. Both inflate overloads build the view tree from the
 * layout and pass its root to bind. bind finds the three views in order and builds the binding
 * only when each one exists; otherwise it throws, naming the first id it could not find.
 */
package br.virtus.jfl.amiot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.virtus.jfl.amiot.R;

/**
 * View binding of layout fragment_company_associatoin_list.
 */
public final class FragmentCompanyAssociatoinListBinding implements ViewBinding {
    /**
     * Returned by getRoot. bind casts the view it receives to ConstraintLayout only after all
     * three children are found.
     */
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;
    @NonNull
    public final RecyclerView homeDeviceListView;
    @NonNull
    public final View noDeviceMessage;

    private FragmentCompanyAssociatoinListBinding(@NonNull ConstraintLayout rootView, @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull RecyclerView homeDeviceListView, @NonNull View noDeviceMessage) {
        this.rootView = rootView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.homeDeviceListView = homeDeviceListView;
        this.noDeviceMessage = noDeviceMessage;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCompanyAssociatoinListBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is not attached and gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCompanyAssociatoinListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is always left to addView below, because inflating with attach set to true
        // would return the parent instead of the layout's root. Passing attachToParent as true
        // with a null parent fails at that addView call.
        View root = inflater.inflate(R.layout.fragment_company_associatoin_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCompanyAssociatoinListBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so after a break it still holds the view that was missing.
        // For example, if only homeDeviceListView is absent, noDeviceMessage is never searched and
        // the message carries homeDeviceListView's resource name.
        int id;
        missingId: {
        id = R.id.swipeRefreshLayout;
        SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
        if (swipeRefreshLayout == null) break missingId;
        id = R.id.homeDeviceListView;
        RecyclerView homeDeviceListView = ViewBindings.findChildViewById(rootView, id);
        if (homeDeviceListView == null) break missingId;
        id = R.id.noDeviceMessage;
        View noDeviceMessage = ViewBindings.findChildViewById(rootView, id);
        if (noDeviceMessage == null) break missingId;
        return new FragmentCompanyAssociatoinListBinding((ConstraintLayout) rootView, swipeRefreshLayout, homeDeviceListView, noDeviceMessage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
