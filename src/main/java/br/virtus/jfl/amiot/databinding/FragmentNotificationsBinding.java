/*
 * Gives typed access to the RecyclerView, the ProgressBar and the empty-state TextView of the
 * fragment_notifications layout. inflate builds the view tree and passes its root to bind, which
 * finds the three views in order and creates the binding only when all are present. Otherwise it
 * throws a NullPointerException naming the first id it could not find.
 */
package br.virtus.jfl.amiot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.virtus.jfl.amiot.R;

/**
 * View binding of layout fragment_notifications.
 */
public final class FragmentNotificationsBinding implements ViewBinding {
    /**
     * Returned by getRoot. bind casts the root to FrameLayout after the three children have been
     * found.
     */
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final RecyclerView notificationList;
    @NonNull
    public final ProgressBar notificationLoading;
    @NonNull
    public final TextView notificationEmptyState;

    private FragmentNotificationsBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView notificationList, @NonNull ProgressBar notificationLoading, @NonNull TextView notificationEmptyState) {
        this.rootView = rootView;
        this.notificationList = notificationList;
        this.notificationLoading = notificationLoading;
        this.notificationEmptyState = notificationEmptyState;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root is not attached and gets no container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that inflate returns the layout root itself. addView attaches
        // it when requested, which needs parent to be non-null.
        View root = inflater.inflate(R.layout.fragment_notifications, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentNotificationsBinding bind(@NonNull View rootView) {
        // id is reassigned just before each lookup. For example, when notificationLoading is
        // missing, notificationEmptyState is never searched and id still holds
        // R.id.notificationLoading for the message.
        int id = R.id.notificationList;
        RecyclerView notificationList = ViewBindings.findChildViewById(rootView, id);
        if (notificationList != null) {
            id = R.id.notificationLoading;
            ProgressBar notificationLoading = ViewBindings.findChildViewById(rootView, id);
            if (notificationLoading != null) {
                id = R.id.notificationEmptyState;
                TextView notificationEmptyState = ViewBindings.findChildViewById(rootView, id);
                if (notificationEmptyState != null) {
                    return new FragmentNotificationsBinding((FrameLayout) rootView, notificationList, notificationLoading, notificationEmptyState);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
