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
public final class ListScreenBinding2 implements binding.ViewBinding {

    @NonNull
    public final AppCompatButton button2;

    @NonNull
    public final AppCompatButton confirm;

    @NonNull
    public final CardView card;

    @NonNull
    public final RecyclerView recycler;

    @NonNull
    public final TextView text1;

    @NonNull
    public final TextView text2;

    @NonNull
    public final TextView text3;

    @NonNull
    public final TextView text4;

    /**
     * Корневой контейнер макета.
     */
    @NonNull
    public final ConstraintLayout topPanel;

    /**
     * Parameter order is not field order. generationButton comes seventh, after step1Text, and
     * four TextView parameters sit close together, so a positional mix-up still compiles.
     */
    public ListScreenBinding2(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton detailButton,
                              @NonNull CardView leftPanel, @NonNull RecyclerView recyclerView,
                              @NonNull TextView reviewSummary, @NonNull TextView step1Text,
                              @NonNull AppCompatButton generationButton, @NonNull TextView step2Text,
                              @NonNull TextView step3Text) {
        // topPanel is the root view passed in, not a child panel of it.
        this.topPanel = rootView;
        this.button2 = detailButton;
        this.card = leftPanel;
        this.recycler = recyclerView;
        this.text1 = reviewSummary;
        this.text2 = step1Text;
        this.confirm = generationButton;
        this.text3 = step2Text;
        this.text4 = step3Text;
    }

    public ConstraintLayout getRoot() {
        return topPanel;
    }

    /** Binds billing_service_change_subscription_fragment; the first view missing is named in the exception. */
    @NonNull
    public static ListScreenBinding2 bind(@NonNull View rootView) {
        int[] ids = {R.id.button2, R.id.card, R.id.recycler, R.id.text1, R.id.text2, R.id.confirm, R.id.text3, R.id.text4};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewFinder.findView(ids[i], rootView);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(ids[i])));
            }
        }
        return new ListScreenBinding2((ConstraintLayout) rootView, (AppCompatButton) views[0], (CardView) views[1],
                (RecyclerView) views[2], (TextView) views[3], (TextView) views[4], (AppCompatButton) views[5],
                (TextView) views[6], (TextView) views[7]);
    }
}
