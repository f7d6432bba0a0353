/*
 * Holds a dialog layout's root and four child views in generic fields. bind looks up the positive
 * button, negative button, message and title in that order. It sets id to each ID before its
 * lookup, so a failure names the first one missing, and on success it builds the binding with
 * variant 0.
 */
package app.binding;

import android.view.View;
import android.view.ViewGroup;

import binding.ViewBinding;

public final class DialogDefaultBinding implements ViewBinding {
    // Tells which layout filled this binding
    public final int variant;
    public final View fourthView;
    public final View firstView;
    public final View secondView;
    public final ViewGroup root;
    public final View thirdView;

    /**
     * Positional: the four views after rootView become firstView to fourthView, and variant is
     * whatever the caller passes.
     */
    public DialogDefaultBinding(ViewGroup rootView, View imagePlaceholder, View noDetections, View playerView1, View playerView2, int i) {
        this.variant = i;
        this.root = rootView;
        this.firstView = imagePlaceholder;
        this.secondView = noDetections;
        this.thirdView = playerView1;
        this.fourthView = playerView2;
    }

    /**
     * Binds dialog_default: the positive button (firstView), the negative button (secondView), the
     * message (thirdView) and the title (fourthView).
     */
    public static DialogDefaultBinding bind(View view) {
        int id = br.virtus.jfl.amiot.R.id.bt_default_positive;
        View positive = player.ViewFinder.findView(id, view);
        if (positive != null) {
            id = br.virtus.jfl.amiot.R.id.bt_default_negative;
            View negative = player.ViewFinder.findView(id, view);
            if (negative != null) {
                id = br.virtus.jfl.amiot.R.id.tv_default_message;
                View message = player.ViewFinder.findView(id, view);
                if (message != null) {
                    id = br.virtus.jfl.amiot.R.id.tv_default_title;
                    View title = player.ViewFinder.findView(id, view);
                    if (title != null) {
                        // The cast throws ClassCastException if the dialog's top view is not a
                        // ViewGroup.
                        return new DialogDefaultBinding((ViewGroup) view, positive, negative, message, title, 0);
                    }
                }
            }
        }
        // E.g. with both buttons found but no message view, id is tv_default_message and the
        // exception names that resource.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
