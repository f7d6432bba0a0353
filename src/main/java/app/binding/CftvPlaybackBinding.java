package app.binding;

import android.view.View;

import br.virtus.jfl.amiot.R;
import player.ViewFinder;

/**
 * The recorded-video player screen; its error layout is shown when a recording is cut short.
 */
public final class CftvPlaybackBinding implements androidx.viewbinding.ViewBinding, binding.ViewBinding {
    private final View root;
    public final View errorLayout;

    public CftvPlaybackBinding(View root, View errorLayout) {
        this.root = root;
        this.errorLayout = errorLayout;
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static CftvPlaybackBinding bind(View view) {
        View errorLayout = ViewFinder.findView(R.id.errorLayout, view);
        if (errorLayout == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.errorLayout)));
        }
        return new CftvPlaybackBinding(view, errorLayout);
    }
}
