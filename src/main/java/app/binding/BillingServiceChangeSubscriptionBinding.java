/*
 * Wraps a view tree that is already inflated; there is no inflate here, only bind. bind looks up
 * eight child ids in array order and throws a NullPointerException naming the first one that is
 * absent. It then casts each array slot to the type of the constructor parameter at the same
 * position and returns the new holder.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.virtus.jfl.amiot.R;
import player.ViewFinder;

/** Классический View Binding. */
public final class BillingServiceChangeSubscriptionBinding implements binding.ViewBinding {

    @NonNull
    public final AppCompatButton detailButton;

    @NonNull
    public final AppCompatButton generationButton;

    @NonNull
    public final CardView leftPanel;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView reviewSummary;

    @NonNull
    public final TextView step1Text;

    @NonNull
    public final TextView step2Text;

    @NonNull
    public final TextView step3Text;

    /**
     * Корневой контейнер макета.
     */
    @NonNull
    public final ConstraintLayout topPanel;

    /**
     * Parameter order is not field order. generationButton comes seventh, after step1Text, and
     * four TextView parameters sit close together, so a positional mix-up still compiles.
     */
    public BillingServiceChangeSubscriptionBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton detailButton,
                              @NonNull CardView leftPanel, @NonNull RecyclerView recyclerView,
                              @NonNull TextView reviewSummary, @NonNull TextView step1Text,
                              @NonNull AppCompatButton generationButton, @NonNull TextView step2Text,
                              @NonNull TextView step3Text) {
        // topPanel is the root view passed in, not a child panel of it.
        this.topPanel = rootView;
        this.detailButton = detailButton;
        this.leftPanel = leftPanel;
        this.recyclerView = recyclerView;
        this.reviewSummary = reviewSummary;
        this.step1Text = step1Text;
        this.generationButton = generationButton;
        this.step2Text = step2Text;
        this.step3Text = step3Text;
    }

    public ConstraintLayout getRoot() {
        return topPanel;
    }

    /** Binds billing_service_change_subscription_fragment; the first view missing is named in the exception. */
    @NonNull
    public static BillingServiceChangeSubscriptionBinding bind(@NonNull View rootView) {
        // The index order here decides the casts below: generationButton is views[5], so moving an
        // id means moving its cast too.
        int[] ids = {R.id.detailButton, R.id.leftPanel, R.id.recyclerView, R.id.reviewSummary, R.id.step1Text, R.id.generationButton, R.id.step2Text, R.id.step3Text};
        View[] views = new View[ids.length];
        // The loop stops at the first missing id, so only that one is reported and the ids after
        // it are never looked up.
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewFinder.findView(ids[i], rootView);
            if (views[i] == null) {
                // getResourceName gives the full name, for example one ending in id/step2Text when
                // that view is missing.
                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(ids[i])));
            }
        }
        // The root cast is unchecked, so a root that is not a ConstraintLayout throws
        // ClassCastException here, after every child has already been found.
        return new BillingServiceChangeSubscriptionBinding((ConstraintLayout) rootView, (AppCompatButton) views[0], (CardView) views[1],
                (RecyclerView) views[2], (TextView) views[3], (TextView) views[4], (AppCompatButton) views[5],
                (TextView) views[6], (TextView) views[7]);
    }
}
