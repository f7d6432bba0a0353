/*
 * Holds the views of a control pad: a background layout, down, left, right and up image buttons,
 * and some of its guidelines. bind looks up thirteen children in a fixed order, keeping the
 * current ID in i so that a missing one raises a NullPointerException naming it. The order is
 * background, down, glh1 to glh4, glv1 to glv4, left, right and up. Among the guidelines, only
 * glh1, glh2 and glv3 are kept.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import br.virtus.jfl.amiot.R;

import binding.ViewBinding;
import player.ViewFinder;

public final class PtzControlsBinding implements ViewBinding {
    public final ConstraintLayout backgroundLayout;
    public final View downButton;
    public final View leftButton;
    public final View rightButton;
    /**
     * The glh1 Guideline from bind, a Button from the second constructor.
     */
    public final View topGuideline1;
    /**
     * Typed Object so it can hold either the glh2 Guideline or, from the second constructor, a
     * SubscriptionItemBinding, which is not a View; check its class before casting.
     */
    public final Object topGuideline2;
    public final View upButton;
    /**
     * The glv3 Guideline from bind, passed as the constructor's third guideline argument; a
     * RecyclerView from the second constructor.
     */
    public final View verticalGuideline;

    /**
     * Used by bind: down, left, right and up fill their button fields, and the three guidelines
     * fill topGuideline1, topGuideline2 and verticalGuideline in that order.
     */
    public PtzControlsBinding(ConstraintLayout rootView, ConstraintLayout background, ImageButton down, Guideline glh1, Guideline glh2, Guideline glh3, ImageButton left, ImageButton right, ImageButton up) {
        this.backgroundLayout = background;
        this.downButton = down;
        this.topGuideline1 = glh1;
        this.topGuideline2 = glh2;
        this.verticalGuideline = glh3;
        this.leftButton = left;
        this.rightButton = right;
        this.upButton = up;
    }

    /**
     * Fills fields by parameter name; e.g. the RecyclerView lands in verticalGuideline and the
     * three TextViews in leftButton, rightButton and upButton.
     */
    public PtzControlsBinding(ConstraintLayout rootView, Button downButton, Button topGuideline1, SubscriptionItemBinding topGuideline2, ConstraintLayout backgroundLayout, RecyclerView verticalGuideline, TextView leftButton, TextView rightButton, TextView upButton) {
        this.downButton = downButton;
        this.topGuideline1 = topGuideline1;
        this.topGuideline2 = topGuideline2;
        this.backgroundLayout = backgroundLayout;
        this.verticalGuideline = verticalGuideline;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        this.upButton = upButton;
    }

    public static PtzControlsBinding bind(View view) {
        // i holds the ID being looked up at each step of the chain below.
        int i = R.id.background;
        ConstraintLayout constraintLayout = (ConstraintLayout) ViewFinder.findChildView(R.id.background, view);
        if (constraintLayout != null) {
            i = R.id.down;
            ImageButton imageButton = (ImageButton) ViewFinder.findChildView(R.id.down, view);
            if (imageButton != null) {
                i = R.id.glh1;
                Guideline guideline = (Guideline) ViewFinder.findChildView(R.id.glh1, view);
                if (guideline != null) {
                    i = R.id.glh2;
                    Guideline guideline2 = (Guideline) ViewFinder.findChildView(R.id.glh2, view);
                    if (guideline2 != null) {
                        i = R.id.glh3;
                        // glh3, glh4, glv1, glv2 and glv4 are only checked for presence; a null
                        // still stops the chain and names that guideline.
                        if (((Guideline) ViewFinder.findChildView(R.id.glh3, view)) != null) {
                            i = R.id.glh4;
                            if (((Guideline) ViewFinder.findChildView(R.id.glh4, view)) != null) {
                                i = R.id.glv1;
                                if (((Guideline) ViewFinder.findChildView(R.id.glv1, view)) != null) {
                                    i = R.id.glv2;
                                    if (((Guideline) ViewFinder.findChildView(R.id.glv2, view)) != null) {
                                        i = R.id.glv3;
                                        Guideline guideline3 = (Guideline) ViewFinder.findChildView(R.id.glv3, view);
                                        if (guideline3 != null) {
                                            i = R.id.glv4;
                                            if (((Guideline) ViewFinder.findChildView(R.id.glv4, view)) != null) {
                                                // up comes from Koin's R class, so the layout's
                                                // button must carry that same ID for the lookup to
                                                // succeed.
                                                i = R.id.left;
                                                ImageButton imageButton2 = (ImageButton) ViewFinder.findChildView(R.id.left, view);
                                                if (imageButton2 != null) {
                                                    i = R.id.right;
                                                    ImageButton imageButton3 = (ImageButton) ViewFinder.findChildView(R.id.right, view);
                                                    if (imageButton3 != null) {
                                                        i = org.koin.android.R.id.up;
                                                        ImageButton imageButton4 = (ImageButton) ViewFinder.findChildView(org.koin.android.R.id.up, view);
                                                        if (imageButton4 != null) {
                                                            // The cast throws ClassCastException if the bound
                                                            // view is not a ConstraintLayout.
                                                            return new PtzControlsBinding((ConstraintLayout) view, constraintLayout, imageButton, guideline, guideline2, guideline3, imageButton2, imageButton3, imageButton4);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // E.g. with every view through right found but no up button, i holds the up ID and the
        // exception names it.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
