/*
 * Gives typed access to the five child views of the fragment_ble_wifi_connection layout, whose
 * root is a FrameLayout. Either inflate overload creates the view tree and hands it to bind. bind
 * looks up each child by id and builds the binding only when all five are found; otherwise it
 * throws, naming the first missing id. The fields are final and set once, so a binding always
 * reflects the tree it was bound to.
 */
package br.virtus.jfl.amiot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.virtus.jfl.amiot.R;

/**
 * View binding of layout fragment_ble_wifi_connection.
 */
public final class FragmentBleWifiConnectionBinding implements ViewBinding {
    /**
     * Root of the bound tree, returned by getRoot; the cast in bind requires the layout root to be
     * a FrameLayout, or a ClassCastException is thrown.
     */
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final ImageView animationBar;
    @NonNull
    public final ConstraintLayout loadingAnimation;
    @NonNull
    public final ImageView search;
    @NonNull
    public final TextView status;
    @NonNull
    public final TextView textView38;

    /**
     * Stores views that bind has already found; a caller passing views directly must make sure
     * none is null, because this constructor does not check them.
     */
    public FragmentBleWifiConnectionBinding(@NonNull FrameLayout rootView, @NonNull ImageView animationBar, @NonNull ConstraintLayout loadingAnimation, @NonNull ImageView search, @NonNull TextView status, @NonNull TextView textView38) {
        this.rootView = rootView;
        this.animationBar = animationBar;
        this.loadingAnimation = loadingAnimation;
        this.search = search;
        this.status = status;
        this.textView38 = textView38;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBleWifiConnectionBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent, so the root gets no layout params from a parent and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentBleWifiConnectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes parent only for layout params and attaches separately, so when attachToParent is
        // true, parent must be non-null or addView throws a NullPointerException.
        View root = inflater.inflate(R.layout.fragment_ble_wifi_connection, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentBleWifiConnectionBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the last id looked up, so a break leaves it naming the missing view; if
        // animationBar is found but loadingAnimation is not, the message names loadingAnimation.
        missingId: {
            id = R.id.animationBar;
            ImageView animationBar = ViewBindings.findChildViewById(rootView, id);
            if (animationBar == null) {
                break missingId;
            }
            id = R.id.loadingAnimation;
            ConstraintLayout loadingAnimation = ViewBindings.findChildViewById(rootView, id);
            if (loadingAnimation == null) {
                break missingId;
            }
            id = R.id.search;
            ImageView search = ViewBindings.findChildViewById(rootView, id);
            if (search == null) {
                break missingId;
            }
            id = R.id.status;
            TextView status = ViewBindings.findChildViewById(rootView, id);
            if (status == null) {
                break missingId;
            }
            id = R.id.textView38;
            TextView textView38 = ViewBindings.findChildViewById(rootView, id);
            if (textView38 == null) {
                break missingId;
            }
            return new FragmentBleWifiConnectionBinding((FrameLayout) rootView, animationBar, loadingAnimation, search, status, textView38);
        }
        // getResourceName turns the numeric id into its package:type/entry name so the message is
        // readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
