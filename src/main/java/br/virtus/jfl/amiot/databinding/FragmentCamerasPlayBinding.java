/*
 * Binds the TabLayout and ViewPager2 of the fragment_cameras_play layout, whose root must be a
 * LinearLayout. The private constructor looks up both ids and stores them even when null. bind
 * then checks tabLayout before pager and throws for the first one missing, so a binding it returns
 * has both views set.
 */
package br.virtus.jfl.amiot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import br.virtus.jfl.amiot.R;
import com.google.android.material.tabs.TabLayout;

/**
 * View binding of layout fragment_cameras_play: the live and playback tabs of the camera player.
 */
public final class FragmentCamerasPlayBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final ViewPager2 pager;

    /**
     * Private because its fields may still be null here; only bind, which checks them, exposes an
     * instance.
     */
    private FragmentCamerasPlayBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.tabLayout = ViewBindings.findChildViewById(rootView, R.id.tabLayout);
        this.pager = ViewBindings.findChildViewById(rootView, R.id.pager);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCamerasPlayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCamerasPlayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and adds the root itself when attachToParent is true, which
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_cameras_play, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Binds the views under rootView; a view the layout lacks throws unless the field is nullable. */
    @NonNull
    public static FragmentCamerasPlayBinding bind(@NonNull View rootView) {
        FragmentCamerasPlayBinding binding = new FragmentCamerasPlayBinding((LinearLayout) rootView);
        // If both views are missing, only tabLayout is reported, because its check runs first.
        if (binding.tabLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tabLayout));
        }
        if (binding.pager == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.pager));
        }
        return binding;
    }
}
