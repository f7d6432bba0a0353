package app.binding;

import android.view.View;
import android.view.ViewGroup;

import binding.ViewBinding;

/**
 * Four child views and a root, with variant supplied by the caller. Argument order alone fixes
 * which field each view lands in.
 */
public final class QuadViewBinding implements ViewBinding {
    // Tells which layout filled this binding
    public final int variant;
    public final View fourthView;
    public final View firstView;
    public final View secondView;
    public final ViewGroup root;
    public final View thirdView;

    public QuadViewBinding(ViewGroup rootView, View imagePlaceholder, View noDetections, View playerView1, View playerView2, int i) {
        this.variant = i;
        this.root = rootView;
        this.firstView = imagePlaceholder;
        this.secondView = noDetections;
        this.thirdView = playerView1;
        this.fourthView = playerView2;
    }
}
